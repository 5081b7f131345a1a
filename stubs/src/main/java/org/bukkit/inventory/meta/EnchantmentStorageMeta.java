// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {
    Map<Enchantment, Integer> getStoredEnchants();

    int getStoredEnchantLevel(Enchantment ench);

    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
}
