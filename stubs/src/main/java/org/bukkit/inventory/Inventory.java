// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    /** -1 when full. */
    int firstEmpty();

    /** Tops up similar stacks, then fills empty slots; returns what did not fit. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Removes every equal stack. */
    void remove(ItemStack item);
}
