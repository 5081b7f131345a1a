// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A chest's or a player's slots; a player's also knows the held slot. Stacks hold up to 64. */
public class StandInInventory implements PlayerInventory {
    final String title;
    private final ItemStack[] items;
    int held;

    StandInInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        final HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            final ItemStack item = add[i];
            for (ItemStack there : items) {
                if (item.isSimilar(there)) {
                    // Bukkit caps at each material's own stack limit; here it is 64 for all.
                    final int moved = Math.max(0, Math.min(item.getAmount(), 64 - there.getAmount()));
                    there.setAmount(there.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            final int empty = firstEmpty();
            // The rest fills one empty slot whatever its amount: 100 stone stays one stack of 100,
            // where Bukkit splits it.
            if (item.getAmount() > 0 && empty > -1) {
                items[empty] = item;
            } else if (item.getAmount() > 0) {
                left.put(i, item);
            }
        }
        return left;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                items[i] = null;
            }
        }
    }

    @Override
    public ItemStack getItemInMainHand() {
        return items[held] == null ? new ItemStack(Material.AIR) : items[held];
    }
}
