// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player at world 0 64 0 with a 36-slot inventory and the permissions given on joining ("*" grants all). */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final List<String> permissions;
    final StandInInventory inventory;
    private Inventory open;

    StandInPlayer(StandInServer server, String name, List<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
        this.inventory = new StandInInventory(36, name);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired and the returned view holds nothing, unlike Bukkit, where
        // a listener may cancel the opening.
        closeInventory();
        open = inventory;
        server.print("[" + name + "] opens \"" + ((StandInInventory) inventory).title + "\"");
        server.printItems(inventory);
        return new InventoryView() {
        };
    }

    @Override
    public void closeInventory() {
        if (open != null) {
            final Inventory closed = open;
            open = null;
            server.callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    @Override
    public World getWorld() {
        return server.getWorld("world");
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), 0, 64, 0);
    }

    /** What put, name and lore change: the open inventory, else the player's own. */
    Inventory target() {
        return open != null ? open : inventory;
    }

    /** Raw slots count the open inventory's slots first, then the player's. */
    void click(int rawSlot) {
        final Inventory top = open;
        if (top == null) {
            throw new IllegalStateException("no inventory open");
        }
        final int size = top.getContents().length;
        if (rawSlot < 0 || rawSlot >= size + 36) {
            throw new IndexOutOfBoundsException("no slot " + rawSlot);
        }
        // The action is a shift-click even for an empty slot, for which Bukkit reports NOTHING.
        final InventoryClickEvent event = new InventoryClickEvent(this, rawSlot, InventoryAction.MOVE_TO_OTHER_INVENTORY, top, null);
        server.callEvent(event);
        final Inventory from = rawSlot < size ? top : inventory;
        final int slot = rawSlot < size ? rawSlot : rawSlot - size;
        final ItemStack item = from.getItem(slot);
        if (!event.isCancelled() && item != null) {
            from.setItem(slot, null);
            for (ItemStack rest : (from == top ? inventory : top).addItem(item).values()) {
                from.setItem(slot, rest);
            }
        }
    }

    /**
     * A double-click on raw SLOT: its item goes to the cursor, and unless the event is cancelled,
     * similar items of the view join it up to 64; the cursor then goes back into SLOT.
     */
    void collect(int rawSlot) {
        final Inventory top = open;
        if (top == null) {
            throw new IllegalStateException("no inventory open");
        }
        final int size = top.getContents().length;
        final Inventory from = rawSlot < size ? top : inventory;
        final int slot = rawSlot < size ? rawSlot : rawSlot - size;
        final ItemStack cursor = from.getItem(slot);
        if (cursor == null) {
            throw new IllegalArgumentException("nothing in slot " + rawSlot);
        }
        from.setItem(slot, null);
        final InventoryClickEvent event = new InventoryClickEvent(this, rawSlot, InventoryAction.COLLECT_TO_CURSOR, top, cursor);
        server.callEvent(event);
        for (Inventory gathered : event.isCancelled() ? new Inventory[0] : new Inventory[]{top, inventory}) {
            for (int i = 0; i < gathered.getContents().length; i++) {
                final ItemStack there = gathered.getItem(i);
                if (cursor.isSimilar(there)) {
                    // Stacks gather to 64 for every material, where the game uses each material's
                    // own limit.
                    final int moved = Math.min(there.getAmount(), 64 - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + moved);
                    there.setAmount(there.getAmount() - moved);
                    gathered.setItem(i, there.getAmount() > 0 ? there : null);
                }
            }
        }
        // In the game the gathered stack stays on the player's cursor; here it lands back in the
        // clicked slot.
        from.setItem(slot, cursor);
    }
}
