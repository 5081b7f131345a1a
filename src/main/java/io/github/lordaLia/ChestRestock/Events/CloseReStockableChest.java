/*
 * Saves what a player leaves in a restockable chest when they close it, so each player keeps their
 * own copy of its contents. Only closes by players whom the GUI manager lists with an OPEN screen
 * are handled, and the chest name and id come from that entry. Items go into the players file
 * under "players.<player>.<chest name>.contents.<slot>", in the same layout the chests file uses
 * for a chest's stored items. The file is then saved and the player is removed from the manager,
 * which ends that screen.
 */
package io.github.lordaLia.ChestRestock.Events;

import io.github.lordaLia.ChestRestock.Main;
import io.github.lordaLia.ChestRestock.Utils.Atributtes;
import io.github.lordaLia.ChestRestock.Utils.GUIType;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class CloseReStockableChest implements Listener {

    private final Main plugin;
    private final PlayersOnGUIsManager playersOnGUIsManager;

    public CloseReStockableChest(final Main plugin, final PlayersOnGUIsManager playersOnGUIsManager){
        this.plugin = plugin;
        this.playersOnGUIsManager = playersOnGUIsManager;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event){
        final FileConfiguration players = this.plugin.getPlayers();
        final FileConfiguration chests = this.plugin.getChests();
        final String playerName = event.getPlayer().getName();
        if(!this.playersOnGUIsManager.isInGUI(playerName)){ //if player was not in a inv,cancel method
            return;
        }
        if(!this.playersOnGUIsManager.getAttributesByPlayer(playerName).getGuiType().equals(GUIType.OPEN)){ //if inv is not a open chest, finish method
            return;
        }
        final Inventory eventInv = event.getInventory();
        final Atributtes atributtes = this.playersOnGUIsManager.getAttributesByPlayer(playerName);
        final String chestName = atributtes.getName();
        final int ID = atributtes.getID();
        // Saved contents are keyed by chest name, not by id.
        final String playerPath = "players."+playerName+"."+chestName;
        final List<ItemStack> contents = new ArrayList<>();
        for(ItemStack i:eventInv.getContents()){
            if(i != null){
                contents.add(i);
            }
        }
        // When every slot is empty, the whole contents section is removed at once.
        if(contents.size()> 0){
            // Reads indexes 0 to 26 of the contents array, so the inventory needs at least 27
            // slots.
            for(int i = 0; i<27; i++){
                if(eventInv.getContents()[i] != null){
                    // A slot whose permission the player lacks is skipped entirely, so its earlier
                    // saved data stays as it was.
                    if(!chests.contains("chests."+ID+".contents."+i+".permission") || event.getPlayer().hasPermission(chests.getString("chests."+ID+".contents."+i+".permission"))){
                        final ItemStack item = eventInv.getItem(i);
                        final int amount = eventInv.getItem(i).getAmount();
                        final String type = eventInv.getItem(i).getType().toString();
                        // Every key of the slot is written here, so the earlier item's go first.
                        players.set(playerPath+".contents."+i,null);
                        players.set(playerPath+".contents."+i+".item",type);
                        players.set(playerPath+".contents."+i+".amount",amount);
                        if(item.hasItemMeta()){
                            if(item.getItemMeta().hasDisplayName()){
                                // Color codes are turned back from '§' into '&', matching how they
                                // are read back with translateAlternateColorCodes.
                                players.set(playerPath+".contents."+i+".name",item.getItemMeta().getDisplayName().replace('§','&'));
                            }
                            if(item.getItemMeta().hasLore()){
                                final List<String> lore = new ArrayList<>();
                                item.getItemMeta().getLore().forEach(k -> lore.add(k.replace('§','&')));
                                players.set(playerPath+".contents."+i+".lore", lore);
                            }
                        }
                        // Enchanted books hold their enchantments as stored enchants rather than
                        // on the item, so those are read from the book meta instead.
                        if(item.getType().equals(Material.ENCHANTED_BOOK)){
                            final EnchantmentStorageMeta meta =(EnchantmentStorageMeta) item.getItemMeta();
                            final List<String> listofen = new ArrayList<>();
                            for(Enchantment e: meta.getStoredEnchants().keySet()){
                                final String ench = e.getKey().toString();
                                final int lvl = meta.getStoredEnchantLevel(e);
                                // Each enchantment is saved as "key,level"; for example
                                // minecraft:sharpness at level 5 becomes "sharpness,5".
                                listofen.add(ench.replace("minecraft:","")+","+lvl);
                            }
                            players.set(playerPath+".contents."+i+".enchantments",listofen);
                        }else{
                            if(!item.getEnchantments().isEmpty()){
                                final List<String> listofen = new ArrayList<>();
                                for(Enchantment e: item.getEnchantments().keySet()){
                                    final String en = e.getKey().toString();
                                    final int lvl = item.getEnchantments().get(e);
                                    listofen.add(en.replace("minecraft:","")+","+lvl);
                                }
                                players.set(playerPath+".contents."+i+".enchantments",listofen);
                            }
                        }
                    }
                }else{
                    // An empty slot clears any earlier saved item there, whatever the slot's
                    // permission.
                    players.set(playerPath+".contents."+i,null);
                }
            }
        }else{
            players.set(playerPath+".contents",null);
        }
        // Writes the file once after all slots are done, then drops the player's entry so their
        // later closes are ignored until they are registered again.
        this.plugin.savePlayers();
        this.playersOnGUIsManager.removePlayer(playerName);
    }
}
