// Stand-in for a Minecraft server: the part of the host that runs ChestRestock here (see README).
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** The one world, "world": blocks by x y z, AIR where none was placed. */
public class StandInWorld implements World {
    private final StandInServer server;
    private final Map<Location, Material> blocks = new HashMap<>();

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        // Only prints the drop and returns an empty Item, unlike Bukkit, which spawns an item
        // entity.
        server.print("[server] drops " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return new Item() {
        };
    }

    /** Sets the block and returns the one that stood there. */
    Material setType(Location location, Material type) {
        final Material before = getBlockAt(location).getType();
        blocks.put(location, type);
        return before;
    }

    Block getBlockAt(final Location location) {
        return new Block() {
            @Override
            public Material getType() {
                return blocks.containsKey(location) ? blocks.get(location) : Material.AIR;
            }

            @Override
            public Location getLocation() {
                return location;
            }
        };
    }
}
