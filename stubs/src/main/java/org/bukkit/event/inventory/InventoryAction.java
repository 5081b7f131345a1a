// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.event.inventory;

public enum InventoryAction {
    MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
