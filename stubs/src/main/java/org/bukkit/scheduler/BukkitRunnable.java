// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    /** Runs this after delay ticks of the stand-in server. */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return ((StandInServer) Bukkit.getServer()).runTaskLater(this, delay);
    }
}
