// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    /**
     * Only the six enchantments below are registered, so getByKey gives null for any other key;
     * Bukkit knows every vanilla enchantment.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();
    public static final Enchantment DURABILITY = register("unbreaking");
    public static final Enchantment DAMAGE_ALL = register("sharpness");
    public static final Enchantment DIG_SPEED = register("efficiency");
    public static final Enchantment LOOT_BONUS_BLOCKS = register("fortune");
    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("protection");
    public static final Enchantment MENDING = register("mending");

    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    private static Enchantment register(String key) {
        final Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(key)) {
        };
        BY_KEY.put(enchantment.key, enchantment);
        return enchantment;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
