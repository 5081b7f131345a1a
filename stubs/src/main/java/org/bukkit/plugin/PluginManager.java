// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Joins each @EventHandler method of the listener to the events it takes. */
    void registerEvents(Listener listener, Plugin plugin);
}
