// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** An item's name, lore and enchantments; ItemStack keeps one and hands out copies. */
public class StandInMeta implements ItemMeta, Cloneable {
    private String displayName;
    private List<String> lore;
    public Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public static StandInMeta of(Material type) {
        // Only an enchanted book gets its own meta type here; Bukkit gives many materials their
        // own, such as leather armour or skull meta.
        return type == Material.ENCHANTED_BOOK ? new StandInBookMeta() : new StandInMeta();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return hasLore() ? new ArrayList<>(lore) : null;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean isEmpty() {
        return !hasDisplayName() && !hasLore() && enchants.isEmpty() && stored.isEmpty();
    }

    public StandInMeta copy() {
        try {
            final StandInMeta copy = (StandInMeta) clone();
            copy.setLore(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.stored = new LinkedHashMap<>(stored);
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        final StandInMeta meta = (StandInMeta) other;
        return Objects.equals(displayName, meta.displayName) && Objects.equals(getLore(), meta.getLore())
                && enchants.equals(meta.enchants) && stored.equals(meta.stored);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, getLore(), enchants, stored);
    }

    /** The name, lore and enchantments that are set, as the stand-in server prints them. */
    @Override
    public String toString() {
        return (hasDisplayName() ? " name \"" + displayName + "\"" : "") + (hasLore() ? " lore " + lore : "")
                + (enchants.isEmpty() ? "" : " enchantments " + enchants) + (stored.isEmpty() ? "" : " stored " + stored);
    }
}
