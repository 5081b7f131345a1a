// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit;

public enum Material {
    /**
     * Far fewer constants than Bukkit; other names fail valueOf here.
     */
    AIR, CHEST, ENCHANTED_BOOK, DIAMOND, IRON_INGOT, GOLD_INGOT, BREAD, APPLE, DIAMOND_SWORD, DIAMOND_PICKAXE, STONE, DIRT
}
