/*
 * When a create or edit GUI tracked by the GUI manager is closed, writes the closed inventory's 27
 * slots into the chests file as a chest template and hands the player a placement chest item. A
 * new chest gets the first free id from getAvailableID and default settings. An edit reuses the id
 * whose name matches. Items are stored as material name, amount, name and lore with & codes, and
 * "key,level" enchantment strings, which is the format getItem in OpenChests reads back. After
 * saving, the player is removed from the manager.
 */
package io.github.lordaLia.ChestRestock.Events;

import io.github.lordaLia.ChestRestock.Main;
import io.github.lordaLia.ChestRestock.Utils.Atributtes;
import io.github.lordaLia.ChestRestock.Utils.GUIType;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class SaveChests implements Listener {
    private final Main plugin;
    private final PlayersOnGUIsManager playersOnGUIsManager;

    public SaveChests(Main plugin, PlayersOnGUIsManager playersOnGUIsManager){
        this.plugin = plugin;
        this.playersOnGUIsManager = playersOnGUIsManager;
    }

    /**
     * Returns the lowest id from 0 to max i that has no entry. When every id is taken, max i is
     * raised by one and saved, and the new value is returned. Example: ids 0, 1 and 2 with max i 2
     * give 3, while ids 0 and 2 give 1.
     */
    public int getAvailableID(){
        FileConfiguration chests = plugin.getChests();
        for(int i = 0;i <= chests.getInt("max i");i++){
            if(!chests.contains("chests." + i)){
                return i;
            }
        }
        chests.set("max i", chests.getInt("max i")+1);
        plugin.saveChests();
        return chests.getInt("max i");
    }

    /**
     * When newChest is true, default settings are written first. They include the placeholder location
     * world -1,-1,-1, which stays until the chest item is placed.
     */
    public void saveInv(Inventory inv, int id, String name, boolean newChest){
        FileConfiguration chests = plugin.getChests();
        if(newChest){
            chests.set("chests." + id + ".name", name);
            chests.set("chests." + id + ".title", "&cReStockable chest!");
            chests.set("chests." + id + ".actions", new ArrayList<String>());
            chests.set("chests." + id + ".claim", 1);
            chests.set("chests." + id + ".location.world", "world");
            chests.set("chests." + id + ".location.x", -1);
            chests.set("chests." + id + ".location.y", -1);
            chests.set("chests." + id + ".location.z", -1);
        }
        // Covers slots 0 to 26. Each slot is either rewritten from the item in it or loses its
        // entry.
        for(int i = 0;i < 3*9;i++){
            if(inv.getItem(i) != null){
                ItemStack item = inv.getItem(i);
                assert item != null;
                // The Material constant name is stored, which Material.valueOf turns back into the
                // type when OpenChests builds the item.
                String type = item.getType().toString();
                // The keys of the item that stood here before go first. Keys set by hand, such as
                // "permission", stay.
                for(String key: new String[]{"name", "lore", "enchantments"}){
                    chests.set("chests." + id + ".contents." + i + "." + key, null);
                }
                chests.set("chests." + id + ".contents." + i + ".item", type);
                int amount = item.getAmount();
                chests.set("chests." + id + ".contents." + i + ".amount", amount);
                if(item.hasItemMeta()){
                    ItemMeta meta = item.getItemMeta();
                    if(meta.hasDisplayName()){
                        // Section-sign color codes are turned back into & codes, so
                        // translateAlternateColorCodes restores the same colors on load.
                        chests.set("chests." + id + ".contents." + i + ".name",
                                meta.getDisplayName().replace('\u00A7', '&'));
                    }
                    if(item.getItemMeta().hasLore()){
                        List<String> lore = new ArrayList<>();
                        meta.getLore().forEach(k -> {
                            lore.add(k.replace('\u00A7', '&'));
                        });
                        chests.set("chests." + id + ".contents." + i + ".lore", lore);
                    }
                }
                // A book's enchantments are held as stored enchantments and written as "key,level"
                // without the minecraft: prefix, for example "mending,1".
                if(item.getType().equals(Material.ENCHANTED_BOOK)){
                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
                    List<String> listofen = new ArrayList<>();
                    for(Enchantment e: meta.getStoredEnchants().keySet()){
                        String ench = e.getKey().toString();
                        int lvl = meta.getStoredEnchantLevel(e);
                        listofen.add(ench.replace("minecraft:", "")+","+lvl);
                    }
                    chests.set("chests." + id + ".contents." + i + ".enchantments", listofen);
                }
                // Applied enchantments use the same format. If an item has both kinds, this write
                // replaces the stored list above.
                if(!item.getEnchantments().isEmpty()){
                    List<String> listofen = new ArrayList<>();
                    for(Enchantment e: item.getEnchantments().keySet()){
                        String en = e.getKey().toString();
                        int lvl = item.getEnchantments().get(e);
                        listofen.add(en.replace("minecraft:", "")+","+lvl);
                    }
                    chests.set("chests." + id + ".contents." + i + ".enchantments", listofen);
                }
            }else{
                // The slot's key is removed with all of its sub-keys.
                chests.set("chests." + id + ".contents." + i, null);
            }
        }
        // The chests file is saved once, after all slots.
        plugin.saveChests();
    }

    public void send(Player player, String msg){
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("config.prefix") + " " + msg));
    }

    /**
     * Builds the placement item: a chest named &c plus the chest name, with two lore lines naming
     * it and Unbreaking 10. UpdateChestLocation matches placed chests by this lore.
     */
    public ItemStack getChest(String name){
        ItemStack chest = new ItemStack(Material.CHEST);
        ItemMeta meta = chest.getItemMeta();
        List<String> lore = new ArrayList<>();

        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&c" + name));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&fPlace this chest where you want &c" + name + " &fto be at"));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&fand automatically set the location in chests.yml"));

        meta.setLore(lore);
        chest.setItemMeta(meta);

        chest.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
        return chest;
    }

    @EventHandler
    public void onInvClose(InventoryCloseEvent event){
        FileConfiguration config = plugin.getConfig();
        FileConfiguration chests = plugin.getChests();
        String chestCreated = config.getString("config.messages.chest created");
        String placeChest = config.getString("config.messages.place chest");
        String chestEdited = config.getString("config.messages.chest edited");
        String placeEdited = config.getString("config.messages.place edited chest");
        Player player = (Player) event.getPlayer();

        // A close of an inventory the manager does not track is ignored. The tracked attributes
        // give the GUI type and the chest name.
        if(!playersOnGUIsManager.isInGUI(player.getName())) return;
        Atributtes atributtes = playersOnGUIsManager.getAttributesByPlayer(player.getName());
        String name = atributtes.getName();

        // A created chest is saved under the first free id with default settings.
        if(atributtes.getGuiType().equals(GUIType.CREATE)){
            saveInv(event.getInventory(), getAvailableID(), name, true);

            send(player, chestCreated.replace("%name%", name));
            send(player, placeChest.replace("%name%", name));
        }else if(atributtes.getGuiType().equals(GUIType.EDIT)){
            // find the id of the saved chest being edited
            int id = -1;
            // Finds the edited chest by matching its name without regard to case. If no chest
            // matches, as when it was removed meanwhile, it is saved as a new chest.
            for(int i = 0;i <= chests.getInt("max i");i++){
                if(chests.contains("chests." + i)) {
                    if(name.equalsIgnoreCase(chests.getString("chests." + i +".name"))){
                        id = i;
                        break;
                    }
                }
            }
            // With id -1, a free id is taken and defaults are written; otherwise only the contents
            // of the found id change.
            saveInv(event.getInventory(), id == -1 ? getAvailableID() : id, name, id == -1);

            send(player, chestEdited.replace("%name%", name));
            send(player, placeEdited.replace("%name%", name));
        }else{
            // Other GUI types, such as OPEN, are neither saved here nor removed from the manager.
            return;
        }

        // same for editing and creating
        ItemStack chest = getChest(name);
        // firstEmpty gives -1 when no slot is free, and the item is then dropped at the player's
        // feet.
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(chest);
        } else {
            player.getWorld().dropItem(player.getLocation(), chest);
        }

        // Once unregistered, later closes by this player are ignored until they are registered
        // again.
        playersOnGUIsManager.removePlayer(player.getName());
    }
}
