// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit;

import java.util.Objects;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = 0;
        this.pitch = 0;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) {
            return false;
        }
        final Location location = (Location) other;
        // Coordinates are compared with ==, so 0.0 equals -0.0 here, unlike Bukkit, which compares
        // the bits of each double and float.
        return Objects.equals(world, location.world) && x == location.x && y == location.y && z == location.z
                && yaw == location.yaw && pitch == location.pitch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }
}
