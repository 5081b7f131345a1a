// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private StandInMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** True once a name, lore or enchantment is set. */
    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** A copy: changes to it count once it is set again. */
    public ItemMeta getItemMeta() {
        // Gives a meta even for AIR, where Bukkit gives null.
        return meta == null ? StandInMeta.of(type) : meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : ((StandInMeta) itemMeta).copy();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        final StandInMeta changed = (StandInMeta) getItemMeta();
        changed.enchants.put(ench, level);
        this.meta = changed;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? new LinkedHashMap<Enchantment, Integer>() : new LinkedHashMap<>(meta.enchants);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        return isSimilar((ItemStack) other) && amount == ((ItemStack) other).amount;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack item) {
        return item != null && type == item.type && Objects.equals(hasItemMeta() ? meta : null, item.hasItemMeta() ? item.meta : null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, hasItemMeta() ? meta : null);
    }

    /** Material, amount, then name, lore and enchantments where it has them. */
    @Override
    public String toString() {
        return type + " " + amount + (hasItemMeta() ? meta.toString() : "");
    }
}
