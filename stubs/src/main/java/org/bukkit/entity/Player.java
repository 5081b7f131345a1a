// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Player extends HumanEntity {
    World getWorld();

    Location getLocation();
}
