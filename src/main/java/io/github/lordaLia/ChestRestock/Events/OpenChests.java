/*
 * Turns a right-click on a chest block whose position is registered in the chests file into a
 * 27-slot inventory built for the clicking player. openChest scans the registered ids. On a
 * location match it either reopens contents kept for that player in the players file, or, while
 * the player's claim count is below the chest's limit, runs the chest's actions, fills the slots
 * from the chest's template through getItem and raises the claim count. Either way the inventory
 * opens one tick later and the player is registered with the GUI manager as an OPEN view of that
 * chest id. Once the limit is reached and no contents are kept, nothing is opened.
 */
package io.github.lordaLia.ChestRestock.Events;

import io.github.lordaLia.ChestRestock.Main;
import io.github.lordaLia.ChestRestock.Utils.GUIType;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class OpenChests implements Listener {
    /**
     * Supplies the config, the chests file and the players file, and saves the players file after
     * a claim.
     */
    private final Main plugin;
    /**
     * Gets one registration per inventory opened here, tagged GUIType.OPEN with the chest name and
     * id.
     */
    private final PlayersOnGUIsManager playersOnGUIsManager;

    public OpenChests(Main plugin, PlayersOnGUIsManager playersOnGUIsManager){
        this.plugin = plugin;
        this.playersOnGUIsManager = playersOnGUIsManager;
    }


    /**
     * Puts the configured prefix and a space before msg and turns & color codes into display
     * colors; used for both players and the console.
     */
    private void send(CommandSender sender, String msg){
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("config.prefix")+" "+msg));
    }

    /**
     * Runs a chest's actions in list order. An entry containing [command] has every copy of the
     * tag removed and the rest run as a console command. Otherwise an entry containing [message]
     * is sent to the player with the prefix. An entry with both tags counts as a command, and one
     * with neither is skipped. Spaces next to the tag stay, so "[command] say hi" dispatches " say
     * hi".
     */
    private void doActions(Player player, List<String> actions){
        for(String a: actions){
            if(a.contains("[command]")){
                a = a.replace("[command]", "");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), a);
            }else if(a.contains("[message]")){
                a = a.replace("[message]", "");
                send(player, a);
            }
        }
    }

    /**
     * Builds an item from the section at path. The .item value must be a Material constant name,
     * since Material.valueOf throws for any other name, and .amount is 0 when absent. Name and
     * lore are optional and have & codes translated. Example: item DIAMOND_SWORD, amount 1,
     * enchantments ["sharpness,5"] gives one sword with Sharpness 5.
     */
    private ItemStack getItem(FileConfiguration fileConfiguration, String path){
        ItemStack item = new ItemStack(Material.valueOf(fileConfiguration.getString(path + ".item")),
                fileConfiguration.getInt(path + ".amount"));
        ItemMeta meta = item.getItemMeta();
        if(fileConfiguration.contains(path + ".name")) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', fileConfiguration.getString(path + ".name")));
        }
        if(fileConfiguration.contains(path + ".lore")){
            List<String> lore = new ArrayList<>();
            for (String line : fileConfiguration.getStringList(path + ".lore")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            meta.setLore(lore);
        }
        // The meta is set before the enchantment loop because the book branch reads the meta back
        // from the item, and it must already carry the name and lore.
        item.setItemMeta(meta);
        if(fileConfiguration.contains(path+".enchantments")){
            // Each entry is "key,level" with the key in the minecraft namespace. A bad entry is
            // reported on the console and skipped, and the remaining entries still apply.
            for(String e: fileConfiguration.getStringList(path + ".enchantments")){
                String[] enchant = e.split(",");
                try{
                    // Enchanted books take the enchantment as a stored one with level limits
                    // ignored; other items use addUnsafeEnchantment, which also accepts any level.
                    if(item.getType().equals(Material.ENCHANTED_BOOK)){
                        EnchantmentStorageMeta enchMeta = (EnchantmentStorageMeta) item.getItemMeta();
                        enchMeta.addStoredEnchant(Enchantment.getByKey(
                                NamespacedKey.minecraft(enchant[0])), Integer.parseInt(enchant[1]), true);
                        item.setItemMeta(enchMeta);
                    }else{
                        item.addUnsafeEnchantment(Enchantment.getByKey(
                                NamespacedKey.minecraft(enchant[0])), Integer.parseInt(enchant[1]));
                    }
                }catch (Exception exception){
                    // An entry with no comma throws inside the try and is reported without a level.
                    send(Bukkit.getConsoleSender(), "&cThere was an error while trying to add " +
                            "enchantment \""+enchant[0]+"\" level: "+(enchant.length > 1 ? enchant[1] : ""));
                    send(Bukkit.getConsoleSender(), "&cPlease check that is a valid enchantment.");
                    exception.printStackTrace();
                }
            }
        }
        return item;
    }


    @EventHandler
    public void openChest(PlayerInteractEvent event){
        // Only right-clicks on a chest block are handled; every other interaction is left as it
        // is.
        if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) &&
                event.getClickedBlock() != null &&
                event.getClickedBlock().getType().equals(Material.CHEST)){

            FileConfiguration chests = plugin.getChests();
            Location loc = event.getClickedBlock().getLocation();

            // Ids run from 0 to max i inclusive and may have gaps, hence the contains check.
            for(int i = 0;i <= chests.getInt("max i");i++){
                if(!chests.contains("chests." + i)) continue;
                // Saved coordinates are whole block numbers, so this equals the clicked block's
                // location only for the same world and block.
                Location chestLocation = new Location(Bukkit.getWorld(
                        chests.getString("chests." +
                                i + ".location.world")), chests.getInt("chests." + i + ".location.x"),
                        chests.getInt("chests." + i + ".location.y"),
                        chests.getInt("chests." + i + ".location.z"));
                if(loc.equals(chestLocation)){

                    String chestName = chests.getString("chests." + i + ".name");
                    String chestTitle = chests.getString("chests." + i + ".title");
                    Player player = event.getPlayer();

                    FileConfiguration players = plugin.getPlayers();

                    // Compares the player's claim count with the chest's claim limit. At or above
                    // the limit, the chest opens only if the player has kept contents; with no
                    // count yet the player may open it. Example: claim 1, claimed 1 and no
                    // contents returns here.
                    if(players.contains("players." + player.getName() + "." +
                            chestName + ".claimed") &&
                            players.getInt("players." + player.getName() + "." +
                                    chestName + ".claimed") >= chests.getInt("chests." + i + ".claim")){

                        if(!players.contains("players." + player.getName() + "." + chestName +
                                ".contents")){
                            return;
                        }
                    }
                    // Three rows of nine slots, held by the clicking player.
                    Inventory inv = Bukkit.createInventory(player, 3*9, ChatColor.translateAlternateColorCodes
                            ('&', chestTitle));
                    // Kept contents come first. They are shown without running actions or raising
                    // the claim count.
                    if(players.contains("players." + player.getName() + "." + chestName +
                            ".contents")){
                        for(int j = 0;j <= 3*9;j++){
                            String path = "players." + player.getName() + "." + chestName +
                                    ".contents";
                            if(players.contains(path + "." + j)){
                                path = path + "." + j;
                                ItemStack item = getItem(players, path);
                                inv.setItem(j, item);
                            }
                        }
                        // The current view is closed, and the new one opens one tick later through
                        // the scheduler, after this handler returns. The GUI registration happens
                        // in the same task, so it matches the moment the inventory opens.
                        player.closeInventory();
                        int finalI = i;
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                player.openInventory(inv);
                                playersOnGUIsManager.addPlayer(player.getName(), GUIType.OPEN, chestName, finalI);
                            }
                        }.runTaskLater(plugin, 1);
                        return;
                    }
                    // On a claiming open, the actions run before the template items are loaded.
                    List<String> actions = chests.getStringList("chests." + i + ".actions");
                    doActions(player, actions);
                    // Template slots come from chests.<id>.contents.<slot>; slots without an entry
                    // stay empty.
                    for(int j = 0;j <= 3*9;j++){
                        if(chests.contains("chests." + i + ".contents." + j)){
                            String path = "chests." + i + ".contents." + j;
                            ItemStack item = getItem(chests, path);
                            inv.setItem(j, item);
                        }
                    }
                    player.closeInventory();
                    int finalI = i;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.openInventory(inv);
                            playersOnGUIsManager.addPlayer(player.getName(), GUIType.OPEN, chestName, finalI);
                        }
                    }.runTaskLater(plugin, 1);

                    // The claim count starts at 1 on the first claiming open and grows by one each
                    // time, for example from 2 to 3. The players file is saved at once.
                    if(players.contains("players." + player.getName() + "." +
                            chestName + ".claimed")){
                        int opened = players.getInt("players." + player.getName() + "." +
                                chestName + ".claimed");

                        players.set("players." + player.getName() + "." + chestName + ".claimed",
                                opened + 1);
                    }else{
                        players.set("players." + player.getName() + "." + chestName + ".claimed", 1);
                    }
                    plugin.savePlayers();
                    // Only the first matching id is used.
                    return;
                }
            }
        }
    }
}
