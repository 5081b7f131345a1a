// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private final InventoryAction action;
    private final Inventory inventory;
    private final ItemStack cursor;
    private boolean cancelled;

    /** inventory is the top one of the view; cursor is what the player holds on the cursor. */
    public InventoryClickEvent(HumanEntity whoClicked, int rawSlot, InventoryAction action, Inventory inventory, ItemStack cursor) {
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.action = action;
        this.inventory = inventory;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
