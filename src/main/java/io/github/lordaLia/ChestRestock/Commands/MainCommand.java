/*
 * Handles the plugin's main command: it prints help, reloads the config, chests and players files,
 * reports the version, and opens 27-slot inventories for creating or editing a named chest.
 * onCommand stores the caller in the shared sender field before doing anything else. send and
 * editInv both read that field, so they only work during or after an onCommand call. Chests live
 * in the chests file under "chests.<id>", and every lookup by name walks ids 0 through "max i" and
 * skips gaps. Opening a creator or editor registers the player with the GUI manager, along with
 * the chest name and id.
 */
package io.github.lordaLia.ChestRestock.Commands;

import io.github.lordaLia.ChestRestock.Main;
import io.github.lordaLia.ChestRestock.Utils.GUIType;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainCommand implements CommandExecutor {

    /**
     * Source of the chests file, the main config, the reload calls and the version strings.
     */
    private final Main plugin;
    /**
     * Shared registry of which player is on which chest screen; editInv adds entries to it.
     */
    private final PlayersOnGUIsManager playersOnGUIsManager;

    public MainCommand(final Main plugin, final PlayersOnGUIsManager playersOnGUIsManager) {
        this.plugin = plugin;
        this.playersOnGUIsManager = playersOnGUIsManager;
    }

    /**
     * Set by onCommand on each call and read by send and editInv, so it always holds the most
     * recent caller.
     */
    CommandSender sender;

    /**
     * Gets first I available to create new keys
     * @return the first available ID
     */
    public int getFirstIAvailable(){
        final FileConfiguration chests = this.plugin.getChests();
        for(int i = 0; i<=chests.getInt("max i") ;i++){
            if(!chests.contains("chests."+i)){
                return i;
            }
        }
        return chests.getInt("max i")+1;
    }

    /**
     * Method for creating or editing chests
     * @param what Tells whether is action is to create a chest OR edit a chest
     * @param name the name of the chest
     */
    public void editInv(String what, String name){
        final FileConfiguration chests = this.plugin.getChests();
        final FileConfiguration config = this.plugin.getConfig();
        final String alreadyexists = config.getString("config.messages.already exists");
        final String opening = config.getString("config.messages.chest creator");
        final String chestEditor = config.getString("config.messages.chest editor");
        final String noChest = config.getString("config.messages.no chest with name");
        // Any value other than "create" takes the edit path, so callers should pass only "create"
        // or "edit".
        if(what.equalsIgnoreCase("create")){
            // Names are compared ignoring case, so an existing "Loot" blocks creating "loot".
            for(int i = 0; i<=chests.getInt("max i") ;i++){
                if(chests.contains("chests."+i)){
                    if(name.equalsIgnoreCase(chests.getString("chests."+i+".name"))){
                        send(alreadyexists.replace("%name%", name));
                        return;
                    }
                }
            }
            final Inventory inv = Bukkit.createInventory(((Player) this.sender),27, ChatColor.translateAlternateColorCodes('&',"&cChest creator: &r")+name);
            send(opening);
            // Registers the player as on a CREATE screen, with the chest name and the lowest free
            // id as it stands right now.
            this.playersOnGUIsManager.addPlayer(this.sender.getName(), GUIType.CREATE, name, getFirstIAvailable());
            ((Player) this.sender).openInventory(inv);
        }else{
            for(int i = 0; i<=chests.getInt("max i") ;i++){
                if(chests.contains("chests."+i)){
                    if(name.equalsIgnoreCase(chests.getString("chests."+i+".name"))){
                        send(chestEditor);
                        final Inventory inv = Bukkit.createInventory(((Player) this.sender),27,ChatColor.translateAlternateColorCodes('&',"&cChest editor: &6")+name);
                        // Rebuilds each stored slot at the same index, reading its material name
                        // and amount and its optional name, lore and enchantments under
                        // "chests.<id>.contents.<slot>".
                        for(int j = 0; j<=27; j++){
                            if(chests.contains("chests."+i+".contents."+j)){
                                final String path = "chests."+i+".contents."+j;
                                final ItemStack item = new ItemStack(Material.valueOf(chests.getString(path+".item")), chests.getInt(path+".amount"));
                                final ItemMeta meta = item.getItemMeta();
                                if(chests.contains(path+".name")){
                                    // Stored names and lore keep '&' color codes, which are turned
                                    // into real colors here for display.
                                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',chests.getString(path+".name")));
                                }
                                if(chests.contains(path+".lore")){
                                    final List<String> lore = new ArrayList<>();
                                    for(String line: chests.getStringList(path+".lore")){
                                        lore.add(ChatColor.translateAlternateColorCodes('&',line));
                                    }
                                    meta.setLore(lore);
                                }
                                item.setItemMeta(meta);
                                if(chests.contains(path+".enchantments")){
                                    for(String e:chests.getStringList(path+".enchantments")){
                                        // Each entry is "key,level"; for example "sharpness,5"
                                        // becomes the minecraft:sharpness enchantment at level 5,
                                        // added without the usual level or item checks.
                                        final String[] enchant = e.split(",");
                                        try{
                                            item.addUnsafeEnchantment(Enchantment.getByKey(NamespacedKey.minecraft(enchant[0])),Integer.parseInt(enchant[1]));
                                        }catch (Exception exception){
                                            // Any exception from parsing or adding is caught per
                                            // entry, so one bad line skips only that enchantment.
                                            // The length check keeps the message itself from
                                            // failing when no level was given.
                                            send("&cThere was an error while trying to add enchantment \""+enchant[0]+"\" level: "+(enchant.length > 1 ? enchant[1] : ""));
                                        }
                                    }
                                }
                                inv.setItem(j,item);
                            }
                        }
                        ((Player) this.sender).openInventory(inv);
                        // The player is registered with the chest's existing id i, not a new one,
                        // so the screen stays tied to that same entry.
                        this.playersOnGUIsManager.addPlayer(this.sender.getName(), GUIType.EDIT, name, i);
                        return;
                    }
                }
            }
            // Reached only when no id in range carries the name.
            send(noChest.replace("%name%", name));
        }
    }

    /**
     * Sends color coded msg to sender
     * @param msg message to send to sender
     */
    public void send(String msg){
        // Puts the configured prefix and a space before the message, then turns the '&' codes in
        // both into colors.
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("config.prefix") + " " + msg));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        final FileConfiguration config = this.plugin.getConfig();
        final String noPerm = config.getString("config.messages.no permission");
        final String noChest = config.getString("config.messages.no chest");
        final String existing = config.getString("config.messages.existing names");
        final String unknown = config.getString("config.messages.unknown");
        // Must come first, because every send below goes to this stored sender.
        this.sender = sender;

        if(args.length==0 ||args[0].equalsIgnoreCase("help")){
            send("&6List of commands:");
            send("&f/" + label + " help");
            send("&f/" + label + " version");
            send("&f/" + label + " reload");
            send("&f/" + label + " chest (create/edit) (name)");
        }else if(args[0].equalsIgnoreCase("reload")){
            // The permission check applies only to players; the console and other senders may
            // always reload.
            if(sender instanceof Player){
                if(!sender.hasPermission("chestrestock.reload")){
                    send(noPerm);
                    return true;
                }
            }
            this.plugin.reloadConfig();
            this.plugin.reloadChests();
            this.plugin.reloadPlayers();
            send("&aPlugin reloaded");
        }else if(args[0].equalsIgnoreCase("version")){
            if(sender instanceof Player){
                if(!sender.hasPermission("chestrestock.version")){
                    send(noPerm);
                    return true;
                }
            }
            // Any difference between the running and latest version strings counts as an update;
            // versions are not ordered.
            if(!this.plugin.getVersion().equals(this.plugin.getLatestVersion())){
                send("&fVersion: &e"+this.plugin.getVersion()+"&f. &cUpdate available!");
                send("&fDownload here: &ehttps://downloads.example/chest-restock");
                return true;
            }
            send("&fVersion: &e"+this.plugin.getVersion()+"&f. &aUp to date!");
        }else if(args[0].equalsIgnoreCase("chest")){
            if(sender instanceof Player){
                // The same create permission gates both creating and editing.
                if(sender.hasPermission("chestrestock.create")){
                    final FileConfiguration chests = this.plugin.getChests();
                    // Exactly two arguments means the name is missing, so only usage hints are
                    // sent; the edit hint also lists existing chest names.
                    if(args.length==2){
                        if(args[1].equalsIgnoreCase("edit")){
                            StringBuilder nombres = new StringBuilder();
                            for(int i = 0; i<=chests.getInt("max i") ;i++){
                                if(chests.contains("chests."+i)){
                                    // The first name replaces the empty builder and later names
                                    // are appended after ", ", giving e.g. "a, b, c".
                                    if(nombres.toString().equalsIgnoreCase("")){
                                        nombres = new StringBuilder(chests.getString("chests."+i+".name"));
                                    }else{
                                        nombres.append(", ").append(chests.getString("chests." + i + ".name"));
                                    }
                                }
                            }
                            if(nombres.toString().equalsIgnoreCase("")){
                                // With no chests at all, the configured "no chest" message is
                                // shown in place of the list.
                                nombres = new StringBuilder(noChest);
                            }
                            send("&cUse: &f/"+label+" chest edit (name)");
                            send(existing+nombres);
                        }else if(args[1].equalsIgnoreCase("create")){
                            send("&cUse: &f/"+label+" chest create (name)");
                        }else{
                            send("&cUse: &f/"+label+" chest (create/edit) (name)");
                        }
                    }else if(args.length > 1 && (args[1].equalsIgnoreCase("create") || args[1].equalsIgnoreCase("edit"))){
                        editInv(args[1], args[2]);
                    }else{
                        send("&cUse: &f/"+label+" chest (create/edit) (name)");
                    }
                }else{
                    send(noPerm);
                }
            }else{
                send("&cOnly players can do that");
            }
        }else{
            send(unknown.replace("%command%", label));
        }
        // Always true, so Bukkit never prints the command's usage line itself.
        return true;
    }
}
