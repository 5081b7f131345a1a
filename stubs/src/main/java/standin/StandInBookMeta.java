// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/** An enchanted book's meta: it stores enchantments to hand on. */
public class StandInBookMeta extends StandInMeta implements EnchantmentStorageMeta {
    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    @Override
    public int getStoredEnchantLevel(Enchantment ench) {
        return stored.containsKey(ench) ? stored.get(ench) : 0;
    }

    @Override
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        // ignoreLevelRestriction is ignored; Bukkit refuses out-of-range levels when it is false.
        return !Integer.valueOf(level).equals(stored.put(ench, level));
    }
}
