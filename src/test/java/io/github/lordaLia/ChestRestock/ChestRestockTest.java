/*
 * Drives the plugin end to end through scripted lines (joins, commands, inventory puts and clicks,
 * block placement) and checks both the printed transcript and what was written to chests.yml,
 * players.yml and config.yml. Each test gets a new temporary folder and a freshly loaded plugin
 * with Admin already joined, so no state carries over. Helpers create and place chests at y 64, z
 * 0, and reread the YAML files from disk, which shows what the plugin saved rather than what it
 * holds in memory. Several tests change plugin.getChests() directly to set options that the
 * commands do not offer, such as actions, slot permissions and claim limits.
 */
package io.github.lordaLia.ChestRestock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The jobs and their rules, played on the stand-in server that enables Main from plugin.yml. */
class ChestRestockTest {
    /**
     * The refusal exactly as the player sees it, prefix included; it is expected both for commands
     * and for locked slots.
     */
    private static final String NO_PERMISSION = "[ChestRestock] You do not have permission to do that.";

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards; the plugin's files
     * land under its plugins/ChestRestock.
     */
    @TempDir
    File folder;
    private StandInServer server;
    private Main plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        // The cast lets tests reach getChests, getPlayers and getConfig on the same instance the
        // server runs.
        plugin = (Main) server.load(getClass().getClassLoader());
        // Admin, joined with *, passes the permission checks these tests make; other players join
        // with only the names listed after theirs.
        run("join Admin *");
    }

    /** Plays the lines and answers what they printed, a line each. */
    private String run(String... lines) {
        // Lines run in order and their output is joined with a newline after each printed line, so
        // tests can compare whole transcripts or check endings.
        final StringBuilder out = new StringBuilder();
        for (String line : lines) {
            for (String printed : server.run(line)) {
                out.append(printed).append('\n');
            }
        }
        return out.toString();
    }

    /** Admin creates the chest from the lines played in the creator, then places it at X 64 0. */
    private void place(String name, int x, String... creator) {
        // Creating opens the creator; the creator lines fill it, and close saves the chest and
        // hands over the named placement chest in slot 0, which hold and place then use. Every
        // chest placed this way sits at y 64, z 0, which is why the right-click lines use x 64 0.
        run("Admin /chestrestock chest create " + name);
        run(creator);
        run("Admin close", "Admin hold 0", "Admin place " + x + " 64 0");
    }

    private FileConfiguration file(String name) {
        // Reads from disk, not from the plugin's memory, so a match proves the plugin saved; an
        // absent file gives an empty configuration, null strings and 0 numbers.
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/ChestRestock/" + name));
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing folders, such as a data folder no server has used yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void startWritesConfigAndReadsChestsAndPlayers() throws Exception {
        assertTrue(new File(folder, "plugins/ChestRestock/config.yml").isFile());
        // A second server rooted at folder/other, whose chests.yml and players.yml exist before it
        // loads, checks that startup reads them.
        final File data = new File(folder, "other/plugins/ChestRestock");
        write(new File(data, "chests.yml"), "chests:\n  0:\n    name: loot\n    title: Loot\n    claim: 1\n"
                + "    location: {world: world, x: 1, y: 64, z: 0}\n    contents: {0: {item: BREAD, amount: 1}}\n");
        write(new File(data, "players.yml"), "players: {Admin: {loot: {claimed: 1, contents: {0: {item: DIAMOND, amount: 2}}}}}\n");
        server = new StandInServer(new File(folder, "other"));
        server.load(getClass().getClassLoader());
        // Admin has claimed 1 of a claim limit of 1 and has leftovers of DIAMOND 2, so the
        // right-click at the stored location opens those leftovers instead of the BREAD contents,
        // and tab completion offers loot from the file.
        final String out = run("join Admin *", "Admin put 0 CHEST 1", "Admin place 1 64 0", "Admin rightclick 1 64 0",
                "Admin tab /chestrestock chest edit ");
        assertTrue(out.endsWith("[Admin] opens \"Loot\"\n  0 DIAMOND 2\n[Admin] completes: loot\n"), out);
    }

    @Test
    void helpListsTheCommands() {
        // The bare command and help print the same list.
        for (String line : new String[] {"Admin /chestrestock", "Admin /chestrestock help"}) {
            final String out = run(line);
            assertTrue(out.contains("List of commands:") && out.contains("/chestrestock chest (create/edit) (name)"), out);
        }
    }

    @Test
    void versionComparesWithTheLatestVersion() throws Exception {
        final File latest = new File(folder, "latest.txt");
        // A file: URL lets the check read a local file; the change is only in memory, which
        // getLatestVersion reads on each call.
        plugin.getConfig().set("config.update url", latest.toURI().toString());
        // The plugin reports version 1.0, so a latest of 1.0 is up to date and 2.0 offers an
        // update with a download link.
        write(latest, "1.0\n");
        assertTrue(run("Admin /chestrestock version").contains("Version: 1.0. Up to date!"));
        write(latest, "2.0\n");
        final String out = run("Admin /chestrestock version");
        assertTrue(out.contains("Version: 1.0. Update available!") && out.contains("Download here: "), out);
        // An absent file makes getLatestVersion answer the plugin's own version, so the command
        // reports up to date.
        plugin.getConfig().set("config.update url", new File(folder, "absent.txt").toURI().toString());
        assertTrue(run("Admin /chestrestock version").contains("Up to date!"));
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        final File data = new File(folder, "plugins/ChestRestock");
        // Written after startup, so only the reload can bring in the new prefix [Disk], the
        // changed existing names message and the claim count of 5.
        write(new File(data, "config.yml"), "config: {prefix: '[Disk]', messages: {existing names: 'Chests: '}}\n");
        write(new File(data, "chests.yml"), "chests: {0: {name: fromdisk}}\n");
        write(new File(data, "players.yml"), "players: {Admin: {fromdisk: {claimed: 5}}}\n");
        // A line without a player name runs as the console, whose output is marked [console].
        final String out = run("chestrestock reload", "Admin /chestrestock chest edit");
        assertTrue(out.startsWith("[console] [Disk] Plugin reloaded\n") && out.contains("[Disk] Chests: fromdisk"), out);
        assertEquals(5, plugin.getPlayers().getInt("players.Admin.fromdisk.claimed"));
    }

    @Test
    void createSavesTheChestAndGivesThePlacementChest() {
        // Slot 3 of the creator gets DIAMOND 2 before close saves the chest.
        final String out = run("Admin /chestrestock chest create loot", "Admin put 3 DIAMOND 2", "Admin close", "Admin inv");
        assertTrue(out.contains("opens \"Chest creator: loot\"") && out.contains("Chest loot has been created.")
                && out.contains("Place the chest you were given where loot"), out);
        assertTrue(out.contains("[Admin] inventory\n  0 CHEST 1 name \"loot\""), out);
        final FileConfiguration chests = file("chests.yml");
        // The title defaults to a colour-coded text kept raw in the file; the first chest gets id
        // 0, claim 1 and an x of -1 until it is placed.
        assertEquals("&cReStockable chest!", chests.getString("chests.0.title"));
        assertEquals(Arrays.asList("loot", "1", "-1", "DIAMOND", "2"), Arrays.asList(chests.getString("chests.0.name"),
                chests.getString("chests.0.claim"), chests.getString("chests.0.location.x"),
                chests.getString("chests.0.contents.3.item"), chests.getString("chests.0.contents.3.amount")));
    }

    @Test
    void editSavesTheChangesAndListsTheNames() {
        // With no chests yet the list reads none.
        assertTrue(run("Admin /chestrestock chest edit").contains("Existing chests: none"));
        run("Admin /chestrestock chest create loot", "Admin put 0 DIAMOND 1", "Admin put 1 BREAD 1", "Admin close",
                "Admin /chestrestock chest create more", "Admin close");
        assertTrue(run("Admin /chestrestock chest edit").contains("Existing chests: loot, more"));
        assertTrue(run("Admin /chestrestock chest edit nope").contains("There is no chest named nope."));
        // click 0 takes the DIAMOND out of editor slot 0, so slot 0 disappears from the saved
        // contents, while put 2 adds STONE 4 and BREAD stays in slot 1.
        final String out = run("Admin /chestrestock chest edit loot", "Admin click 0", "Admin put 2 STONE 4", "Admin close", "Admin inv");
        assertTrue(out.contains("opens \"Chest editor: loot\"\n  0 DIAMOND 1\n  1 BREAD 1\n") && out.contains("Chest loot has been edited."), out);
        // Editing hands over another placement chest, which stacks with the one given at create
        // into CHEST 2.
        assertTrue(out.contains("[Admin] inventory\n  0 CHEST 2 name \"loot\""), out);
        final FileConfiguration chests = file("chests.yml");
        assertFalse(chests.contains("chests.0.contents.0"));
        assertEquals("STONE", chests.getString("chests.0.contents.2.item"));
    }

    @Test
    void placingThePlacementChestStoresItsLocation() {
        // The placement chest leaves the inventory, so inv then prints an empty inventory.
        final String out = run("Admin /chestrestock chest create loot", "Admin close", "Admin place 4 70 -2", "Admin inv");
        assertTrue(out.endsWith("Chest \"loot\" has been successfully saved!\n[Admin] inventory\n"), out);
        final FileConfiguration chests = file("chests.yml");
        assertEquals(Arrays.asList("world", "4", "70", "-2"), Arrays.asList(chests.getString("chests.0.location.world"),
                chests.getString("chests.0.location.x"), chests.getString("chests.0.location.y"), chests.getString("chests.0.location.z")));
    }

    @Test
    void rightClickRunsActionsOpensTheItemsAndCountsTheClaim() {
        place("loot", 1, "Admin put 0 DIAMOND 3");
        // Expected output: the [command] action runs as the server, the [message] action reaches
        // the player with the prefix and without the &a code, and the line with neither tag prints
        // nothing, all before the chest opens.
        plugin.getChests().set("chests.0.actions", Arrays.asList("[command]say hi", "[message]&aEnjoy", "plain"));
        final String out = run("join Bob", "Bob rightclick 1 64 0");
        assertEquals("[server] runs: say hi\n[Bob] [ChestRestock] Enjoy\n[Bob] opens \"ReStockable chest!\"\n  0 DIAMOND 3\n", out);
        // The claim is counted and saved as soon as the chest opens.
        assertEquals(1, file("players.yml").getInt("players.Bob.loot.claimed"));
        // Bob took the only item, so no leftovers remain and the claim limit of 1 is reached: the
        // next right-click opens nothing.
        assertFalse(run("Bob click 0", "Bob close", "Bob rightclick 1 64 0").contains("opens"));
    }

    @Test
    void leftoversOpenInsteadOfTheChest() {
        place("loot", 1, "Admin put 0 DIAMOND 3", "Admin put 1 BREAD 2");
        plugin.getChests().set("chests.0.actions", Arrays.asList("[message]hello"));
        // Bob takes only the DIAMOND; the BREAD left behind is saved as his leftovers under its
        // slot, 1.
        run("join Bob", "Bob rightclick 1 64 0", "Bob click 0", "Bob close");
        assertEquals("BREAD", file("players.yml").getString("players.Bob.loot.contents.1.item"));
        // The leftovers open in place of the chest and do not count another claim.
        assertEquals("[Bob] opens \"ReStockable chest!\"\n  1 BREAD 2\n", run("Bob rightclick 1 64 0"));
        assertEquals(1, file("players.yml").getInt("players.Bob.loot.claimed"));
        run("Bob click 1", "Bob close");
        // Once the leftovers are emptied, the whole contents section is removed.
        assertFalse(file("players.yml").contains("players.Bob.loot.contents"));
    }

    @Test
    void lockedSlotRefusesTheClick() {
        place("loot", 1, "Admin put 0 DIAMOND 1", "Admin put 1 DIAMOND 1");
        // Slot 0 needs loot.vip, which Bob lacks: click 0 is refused and his inventory stays
        // empty, click 1 succeeds silently, and collect 27 is refused too, so he ends with only
        // the DIAMOND from slot 1.
        plugin.getChests().set("chests.0.contents.0.permission", "loot.vip");
        final String out = run("join Bob", "Bob rightclick 1 64 0", "Bob click 0", "Bob inv", "Bob click 1", "Bob collect 27", "Bob inv");
        assertTrue(out.contains("[Bob] " + NO_PERMISSION + "\n[Bob] inventory\n[Bob] " + NO_PERMISSION + "\n"), out);
        assertTrue(out.endsWith("[Bob] inventory\n  0 DIAMOND 1\n"), out);
    }

    @Test
    void tabCompletesSubcommandsAndNames() {
        run("Admin /chestrestock chest create loot", "Admin close");
        // An empty last argument lists every option, a partial one keeps the options it starts,
        // and after chest edit the names of existing chests are offered.
        assertEquals("[Admin] completes: help, version, reload, chest\n[Admin] completes: reload\n[Admin] completes: create, edit\n"
                + "[Admin] completes: edit\n[Admin] completes: loot\n", run("Admin tab /chestrestock ", "Admin tab /chestrestock rel",
                "Admin tab /chestrestock chest ", "Admin tab /chestrestock chest ed", "Admin tab /chestrestock chest edit "));
    }

    @Test
    void refusals() {
        // Bob, joined with no permissions, is refused reload, version and create; the console
        // cannot create; a missing name or subcommand gives its usage line; an unknown subcommand
        // points to help.
        final String out = run("join Bob", "Bob /chestrestock reload", "Bob /chestrestock version", "Bob /chestrestock chest create x",
                "chestrestock chest create x", "Admin /chestrestock chest create", "Admin /chestrestock chest", "Admin /chestrestock nope");
        assertEquals("[Bob] " + NO_PERMISSION + "\n[Bob] " + NO_PERMISSION + "\n[Bob] " + NO_PERMISSION + "\n"
                + "[console] [ChestRestock] Only players can do that\n[Admin] [ChestRestock] Use: /chestrestock chest create (name)\n"
                + "[Admin] [ChestRestock] Use: /chestrestock chest (create/edit) (name)\n"
                + "[Admin] [ChestRestock] Unknown command. Use /chestrestock help\n", out);
    }

    @Test
    void firstFreeIdReusesAGapElseRaisesMaxI() {
        for (String name : new String[] {"a", "b", "c"}) {
            run("Admin /chestrestock chest create " + name, "Admin close");
        }
        // Removing id 1 in memory leaves ids 0 and 2; d then takes the gap 1, and e gets 3, which
        // is also stored as max i.
        plugin.getChests().set("chests.1", null);
        run("Admin /chestrestock chest create d", "Admin close", "Admin /chestrestock chest create e", "Admin close");
        final FileConfiguration chests = file("chests.yml");
        assertEquals(Arrays.asList("a", "d", "c", "e", "3"), Arrays.asList(chests.getString("chests.0.name"), chests.getString("chests.1.name"),
                chests.getString("chests.2.name"), chests.getString("chests.3.name"), chests.getString("max i")));
    }

    @Test
    void namesAreComparedWithoutCase() {
        run("Admin /chestrestock chest create Loot", "Admin close");
        // Loot and LOOT count as one name, so the second create is refused.
        assertTrue(run("Admin /chestrestock chest create LOOT").contains("A chest named LOOT already exists."));
        // The editor title shows the name as typed, yet the change lands in chest 0 and no id 1 is
        // made.
        assertTrue(run("Admin /chestrestock chest edit lOOt", "Admin put 0 BREAD 1", "Admin close").contains("opens \"Chest editor: lOOt\""));
        assertEquals("BREAD", file("chests.yml").getString("chests.0.contents.0.item"));
        assertFalse(file("chests.yml").contains("chests.1"));
    }

    @Test
    void leftoversOpenBelowTheClaimLimitAndAFreshChestAfterThem() {
        place("loot", 1, "Admin put 0 DIAMOND 1");
        // A limit of 2: the first opening counts 1 and closing without taking leaves DIAMOND as
        // leftovers; the second opens those leftovers with the count still 1; once they are
        // emptied, the third opens a fresh chest and the count becomes 2.
        plugin.getChests().set("chests.0.claim", 2);
        run("join Bob", "Bob rightclick 1 64 0", "Bob close");
        run("Bob rightclick 1 64 0", "Bob click 0", "Bob close");
        assertEquals(1, file("players.yml").getInt("players.Bob.loot.claimed"));
        assertTrue(run("Bob rightclick 1 64 0").contains("opens"));
        assertEquals(2, file("players.yml").getInt("players.Bob.loot.claimed"));
    }

    @Test
    void lockedSlotMessageAndPermissionAndLeftovers() {
        place("loot", 1, "Admin put 0 DIAMOND 1", "Admin put 1 BREAD 1");
        plugin.getChests().set("chests.0.contents.0.permission", "loot.vip");
        // The slot's own message replaces the default refusal.
        plugin.getChests().set("chests.0.contents.0.no permission message", "&cVIPs only");
        assertTrue(run("join Bob", "Bob rightclick 1 64 0", "Bob click 0", "Bob close").contains("[Bob] [ChestRestock] VIPs only\n"));
        // The locked item is not kept among the leftovers, while the BREAD in slot 1 is; a player
        // holding loot.vip can take it.
        assertFalse(file("players.yml").contains("players.Bob.loot.contents.0"));
        assertEquals("BREAD", file("players.yml").getString("players.Bob.loot.contents.1.item"));
        assertTrue(run("join Vip loot.vip", "Vip rightclick 1 64 0", "Vip click 0", "Vip inv").endsWith("[Vip] inventory\n  0 DIAMOND 1\n"));
    }

    @Test
    void placingChangesNothingForAPlainChestOrWithoutPermissionAndDropsWhenFull() {
        // The plain CHEST placed by Admin creates no entry, since bobs still gets id 0; Bob may
        // create but his placement leaves the location at -1.
        run("Admin put 1 CHEST 1", "Admin hold 1", "Admin place 2 64 0");
        run("join Bob chestrestock.create", "Bob /chestrestock chest create bobs", "Bob close", "Bob place 3 64 0");
        assertEquals(-1, file("chests.yml").getInt("chests.0.location.x"));
        // 36 slots of STONE 64 leave no room, so the placement chest is dropped by the server
        // instead of given.
        for (int i = 0; i < 36; i++) {
            run("Admin put " + i + " STONE 64");
        }
        assertTrue(run("Admin /chestrestock chest create full", "Admin close").contains("[server] drops CHEST 1 name \"full\""));
    }

    @Test
    void itemsKeepNameLoreAndEnchantmentsThroughTheFiles() {
        // Name, lore and enchantments go to the file with their & codes kept; an enchanted book's
        // stored enchantment is saved under the same enchantments key as level pairs.
        place("loot", 1, "Admin put 0 DIAMOND_SWORD 1 sharpness:5 unbreaking:3", "Admin name 0 &6Blade", "Admin lore 0 &7Sharp",
                "Admin put 1 ENCHANTED_BOOK 1 efficiency:4");
        final FileConfiguration chests = file("chests.yml");
        assertEquals("&6Blade", chests.getString("chests.0.contents.0.name"));
        assertEquals(Arrays.asList("&7Sharp"), chests.getStringList("chests.0.contents.0.lore"));
        assertEquals(Arrays.asList("sharpness,5", "unbreaking,3"), chests.getStringList("chests.0.contents.0.enchantments"));
        assertEquals(Arrays.asList("efficiency,4"), chests.getStringList("chests.0.contents.1.enchantments"));
        // The printed form with colour codes gone and enchantments under minecraft: keys; a book
        // shows them as stored.
        final String items = "  0 DIAMOND_SWORD 1 name \"Blade\" lore [Sharp] enchantments {minecraft:sharpness=5, minecraft:unbreaking=3}\n"
                + "  1 ENCHANTED_BOOK 1 stored {minecraft:efficiency=4}\n";
        final String opens = "[Bob] opens \"ReStockable chest!\"\n" + items;
        // Closing without taking keeps every item as leftovers, so the second opening shows the
        // same items after a round trip through players.yml.
        assertEquals(opens + opens, run("join Bob", "Bob rightclick 1 64 0", "Bob close", "Bob rightclick 1 64 0"));
        // The editor shows the sword in the same form.
        assertTrue(run("Admin /chestrestock chest edit loot").contains(items.substring(0, items.indexOf('\n'))));
    }

    @Test
    void anOverwrittenSlotKeepsNoKeysOfTheItemBefore() {
        place("loot", 1, "Admin put 0 DIAMOND_SWORD 1 sharpness:5", "Admin name 0 Blade", "Admin put 1 DIAMOND 1", "Admin name 1 Gem");
        plugin.getChests().set("chests.0.contents.0.permission", "loot.vip");
        // Putting BREAD over slot 0 in the editor removes the sword's name and enchantments but
        // keeps the permission set in memory.
        run("Admin /chestrestock chest edit loot", "Admin put 0 BREAD 1", "Admin close");
        final FileConfiguration chests = file("chests.yml");
        assertEquals("loot.vip", chests.getString("chests.0.contents.0.permission"));
        assertFalse(chests.contains("chests.0.contents.0.name") || chests.contains("chests.0.contents.0.enchantments"));
        // Bob's BREAD put over the named DIAMOND in his leftovers is saved without the old name.
        run("join Bob", "Bob rightclick 1 64 0", "Bob close", "Bob rightclick 1 64 0", "Bob put 1 BREAD 1", "Bob close");
        assertEquals("BREAD", file("players.yml").getString("players.Bob.loot.contents.1.item"));
        assertFalse(file("players.yml").contains("players.Bob.loot.contents.1.name"));
    }

    @Test
    void anEnchantmentWithoutLevelIsReportedAndTheChestOpens() {
        place("loot", 1, "Admin put 0 DIAMOND_SWORD 1");
        // sharpness has no level after a comma; the console reports it, and the chest still opens
        // with unbreaking 3 alone.
        plugin.getChests().set("chests.0.contents.0.enchantments", Arrays.asList("sharpness", "unbreaking,3"));
        final String out = run("Admin rightclick 1 64 0");
        assertTrue(out.contains("[console] [ChestRestock] There was an error while trying to add enchantment \"sharpness\""), out);
        assertTrue(out.contains("  0 DIAMOND_SWORD 1 enchantments {minecraft:unbreaking=3}"), out);
    }
}
