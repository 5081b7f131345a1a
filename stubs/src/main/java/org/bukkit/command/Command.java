// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Abstract here; Bukkit's default offers matching online player names.
     */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
