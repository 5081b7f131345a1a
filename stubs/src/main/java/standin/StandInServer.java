// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Loads plugins as a Bukkit server does and plays typed lines in place of players and the console.
 * Start: java -jar bukkit-standin-1.0.jar [--folder DIR] PLUGIN.jar ... (the folder is server/ by default).
 */
public class StandInServer implements Server, PluginManager {
    private static final List<String> PLAYER_WORDS = Arrays.asList("tab", "put", "name", "lore", "click", "collect", "close", "hold", "place", "rightclick", "inv");
    private final File folder;
    private final List<String> output = new ArrayList<>();
    private final StandInWorld world = new StandInWorld(this);
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
    private final List<SimpleEntry<Runnable, Long>> tasks = new ArrayList<>();
    private long tick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        File folder = new File("server");
        final List<File> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--folder")) {
                folder = new File(args[++i]);
            } else {
                jars.add(new File(args[i]));
            }
        }
        final StandInServer server = new StandInServer(folder);
        for (File jar : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    /** Reads plugin.yml from the loader, creates the main class, gives it its commands and data folder, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        final PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        final Map<String, PluginCommand> own = new HashMap<>();
        for (String name : description.getCommands().keySet()) {
            own.put(name.toLowerCase(), new PluginCommand());
        }
        // Only names are registered, not aliases, and a later plugin's same name replaces an
        // earlier one; Bukkit registers aliases and keeps the first, reaching the other as
        // plugin:name.
        commands.putAll(own);
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        // Plugins are disabled in load order and keep their handlers and tasks; Bukkit disables
        // them in reverse order and drops their listeners and tasks.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Plays one typed line, lets one tick pass and returns the lines printed meanwhile. */
    public List<String> run(String line) {
        final int from = output.size();
        try {
            if (!line.trim().isEmpty()) {
                play(line.split(" ", -1));
            }
        } catch (RuntimeException exception) {
            print("[server] cannot read \"" + line + "\": " + exception);
        }
        // Time moves one tick per typed line, not twenty a second as on a Bukkit server, so a task
        // delayed 20 ticks from a line runs at the end of the twentieth line counting that one.
        tick++;
        for (SimpleEntry<Runnable, Long> task : new ArrayList<>(tasks)) {
            if (task.getValue() <= tick) {
                tasks.remove(task);
                try {
                    task.getKey().run();
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    private void play(String[] words) {
        if (words[0].equals("join")) {
            players.put(words[1], new StandInPlayer(this, words[1], Arrays.asList(words).subList(2, words.length)));
            return;
        }
        final StandInPlayer player = players.get(words[0]);
        if (player == null) {
            if (words.length > 1 && (words[1].startsWith("/") || PLAYER_WORDS.contains(words[1]))) {
                throw new IllegalArgumentException("unknown player " + words[0]);
            }
            dispatchCommand(console, String.join(" ", words));
            return;
        }
        if (words[1].startsWith("/")) {
            dispatchCommand(player, String.join(" ", Arrays.copyOfRange(words, 1, words.length)).substring(1));
            return;
        }
        switch (words[1]) {
            case "tab":
                final String label = words[2].substring(1);
                final PluginCommand command = commands.get(label.toLowerCase());
                if (command == null) {
                    throw new IllegalArgumentException("unknown command " + label);
                }
                print("[" + player.getName() + "] completes: " + String.join(", ", command.tabComplete(player, label, Arrays.copyOfRange(words, 3, words.length))));
                break;
            case "put":
                final ItemStack item = new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4]));
                for (String entry : Arrays.copyOfRange(words, 5, words.length)) {
                    final String[] enchant = entry.split(":");
                    final Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchant[0]));
                    if (item.getType() == Material.ENCHANTED_BOOK) {
                        final EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
                        meta.addStoredEnchant(enchantment, Integer.parseInt(enchant[1]), true);
                        item.setItemMeta(meta);
                    } else {
                        item.addUnsafeEnchantment(enchantment, Integer.parseInt(enchant[1]));
                    }
                }
                player.target().setItem(Integer.parseInt(words[2]), item);
                break;
            case "name":
            case "lore":
                final ItemStack named = player.target().getItem(Integer.parseInt(words[2]));
                final ItemMeta meta = named.getItemMeta();
                final String text = ChatColor.translateAlternateColorCodes('&', String.join(" ", Arrays.copyOfRange(words, 3, words.length)));
                if (words[1].equals("name")) {
                    meta.setDisplayName(text);
                } else {
                    final List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
                    lore.add(text);
                    meta.setLore(lore);
                }
                named.setItemMeta(meta);
                break;
            case "click":
                player.click(Integer.parseInt(words[2]));
                break;
            case "collect":
                player.collect(Integer.parseInt(words[2]));
                break;
            case "close":
                player.closeInventory();
                break;
            case "hold":
                final int slot = Integer.parseInt(words[2]);
                if (slot < 0 || slot >= 36) {
                    throw new IndexOutOfBoundsException("no slot " + slot);
                }
                player.inventory.held = slot;
                break;
            case "place":
                final ItemStack held = player.inventory.getItemInMainHand();
                if (held.getType() == Material.AIR) {
                    throw new IllegalArgumentException("nothing held");
                }
                final Location location = location(words);
                final Material before = world.setType(location, held.getType());
                final BlockPlaceEvent event = new BlockPlaceEvent(world.getBlockAt(location), player);
                callEvent(event);
                if (event.isCancelled()) {
                    world.setType(location, before);
                } else if (player.inventory.getItemInMainHand() == held) {
                    held.setAmount(held.getAmount() - 1);
                    player.inventory.setItem(player.inventory.held, held.getAmount() > 0 ? held : null);
                }
                break;
            case "rightclick":
                callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(location(words))));
                break;
            case "inv":
                print("[" + player.getName() + "] inventory");
                printItems(player.inventory);
                break;
            default:
                throw new IllegalArgumentException("unknown word " + words[1]);
        }
    }

    private Location location(String[] words) {
        return new Location(world, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    /** Prints a line with colour codes removed, and keeps it for run's answer. */
    void print(String line) {
        line = line.replaceAll("\u00A7.", "");
        output.add(line);
        System.out.println(line);
    }

    void printItems(Inventory inventory) {
        final ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                print("  " + i + " " + contents[i]);
            }
        }
    }

    /** Calls each handler that takes the event; a handler's exception is printed and the others still run. */
    public void callEvent(Event event) {
        // Handlers run in registration order; Bukkit sorts them by priority and skips
        // ignoreCancelled handlers once an event is cancelled.
        for (SimpleEntry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException exception) {
                    exception.getCause().printStackTrace();
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
    }

    public BukkitTask runTaskLater(Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(task, tick + Math.max(1, delay)));
        return new BukkitTask() {
        };
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers the listener class's own non-public
        // handler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped and any size is taken; Bukkit keeps the owner as holder and rejects
        // a size that is not a multiple of 9 from 9 to 54.
        return new StandInInventory(size, title);
    }

    /** Runs a plugin's command; a line that no plugin registered is shown as run by the server. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        final String[] words = commandLine.split(" ");
        final PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            if (sender == console) {
                print("[server] runs: " + commandLine);
            } else {
                sender.sendMessage("Unknown command.");
            }
            return false;
        }
        try {
            // A command's exception is printed and gives false; Bukkit's command map rethrows it
            // wrapped in a CommandException.
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }
}
