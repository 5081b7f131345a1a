// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender, InventoryHolder {
    @Override
    String getName();

    @Override
    PlayerInventory getInventory();

    /** Closes the view that is open first. */
    InventoryView openInventory(Inventory inventory);

    /** Fires InventoryCloseEvent when a view is open. */
    void closeInventory();
}
