/*
 * Checks each click from a player whom the GUI manager lists with an OPEN screen against per-slot
 * permissions. Those permissions are read from the chests file under the chest id stored for that
 * player. Direct clicks are checked by raw slot, and double-click collects are checked against all
 * 27 chest slots. A refused click is cancelled, and the player gets either the slot's own message
 * or the configured default.
 */
package io.github.lordaLia.ChestRestock.Events;

import io.github.lordaLia.ChestRestock.Main;
import io.github.lordaLia.ChestRestock.Utils.Atributtes;
import io.github.lordaLia.ChestRestock.Utils.GUIType;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Blocks clicks on slots of an open restockable chest that require a permission the player lacks,
 * and double-clicks that would gather items from such slots.
 */
public class GrabItemsFromReStockableChest implements Listener {

    private final Main plugin;
    private final PlayersOnGUIsManager playersOnGUIsManager;

    public GrabItemsFromReStockableChest(final Main plugin, final PlayersOnGUIsManager playersOnGUIsManager){
        this.plugin = plugin;
        this.playersOnGUIsManager = playersOnGUIsManager;
    }

    /**
     * True only when the slot has a permission key and the player lacks it; a slot with no key is
     * open to everyone.
     */
    public boolean getHasNoPermission(Player player, int ID, int slot){
        final FileConfiguration chests = this.plugin.getChests();
        return chests.contains("chests."+ID+".contents."+slot+".permission") && !player.hasPermission(chests.getString("chests."+ID+".contents."+slot+".permission"));
    }

    public void sendNoPermissionMessage(Player player, int ID, int slot){
        final FileConfiguration chests = this.plugin.getChests();
        final String prefix = this.plugin.getConfig().getString("config.prefix");
        // A slot may set its own "no permission message"; otherwise the config's general one is
        // used, and both get the prefix.
        if(chests.contains("chests."+ID+".contents."+slot+".no permission message")){
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+" "+chests.getString("chests."+ID+".contents."+slot+".no permission message")));
        }else{
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',prefix+" "+ this.plugin.getConfig().getString("config.messages.no permission")));
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event){
        if(this.playersOnGUIsManager.isInGUI(event.getWhoClicked().getName())){
            final Atributtes atributtes = this.playersOnGUIsManager.getAttributesByPlayer(event.getWhoClicked().getName());
            if(atributtes.getGuiType().equals(GUIType.OPEN)) {
                // Raw slots 0 to 26 are the chest's own slots, which match the slot numbers used
                // in the chests file.
                if(getHasNoPermission(((Player) event.getWhoClicked()), atributtes.getID(), event.getRawSlot())){
                    event.setCancelled(true);
                    sendNoPermissionMessage(((Player) event.getWhoClicked()), atributtes.getID(), event.getRawSlot());
                }
                // A double-click gathers similar items from the chest's slots as well, so a locked slot
                // holding one refuses it too.
                if(event.getAction().equals(InventoryAction.COLLECT_TO_CURSOR)){
                    // Runs after the direct check, so a single click can cancel and send a message
                    // twice.
                    for(int slot = 0; slot < 3*9; slot++){
                        // isSimilar compares type and meta but not amount, so any stack of the
                        // cursor's kind in a locked slot counts.
                        if(event.getCursor().isSimilar(event.getInventory().getItem(slot)) && getHasNoPermission(((Player) event.getWhoClicked()), atributtes.getID(), slot)){
                            event.setCancelled(true);
                            sendNoPermissionMessage(((Player) event.getWhoClicked()), atributtes.getID(), slot);
                            // Stops at the first locked match, so only one message comes from this
                            // scan.
                            break;
                        }
                    }
                }
            }
        }
    }
}
