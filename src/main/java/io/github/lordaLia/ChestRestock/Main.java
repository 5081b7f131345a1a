/*
 * Holds chests.yml and players.yml as in-memory configurations that the listeners and the command
 * read and change through the getters, and writes each back to the data folder only when its save
 * method is called. The reloads run before anything is registered, so both fields are set by the
 * time the listeners and the command get the plugin. The version check reads the first line of a
 * file at a configured URL and falls back to the plugin's own version.
 */
package io.github.lordaLia.ChestRestock;

import io.github.lordaLia.ChestRestock.Commands.MainCommand;
import io.github.lordaLia.ChestRestock.Commands.MainCommandTabCompleter;
import io.github.lordaLia.ChestRestock.Events.CloseReStockableChest;
import io.github.lordaLia.ChestRestock.Events.GrabItemsFromReStockableChest;
import io.github.lordaLia.ChestRestock.Events.OpenChests;
import io.github.lordaLia.ChestRestock.Events.SaveChests;
import io.github.lordaLia.ChestRestock.Events.UpdateChestLocation;
import io.github.lordaLia.ChestRestock.Utils.PlayersOnGUIsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the plugin: writes the default config.yml, reads chests.yml and players.yml, and joins
 * the command and the listeners, which all share one PlayersOnGUIsManager.
 */
public class Main extends JavaPlugin {

    /**
     * Replaced as a whole by reloadChests, so any caller still holding an earlier getChests result
     * keeps the old data.
     */
    private FileConfiguration chests;
    /**
     * Replaced as a whole by reloadPlayers, in the same way as chests.
     */
    private FileConfiguration players;

    @Override
    public void onEnable(){
        // Bukkit writes config.yml from the jar only when the file does not exist yet, so edits on
        // disk survive a restart.
        saveDefaultConfig();
        reloadChests();
        reloadPlayers();
        final PlayersOnGUIsManager playersOnGUIsManager = new PlayersOnGUIsManager();
        final PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new SaveChests(this, playersOnGUIsManager), this);
        pluginManager.registerEvents(new CloseReStockableChest(this, playersOnGUIsManager), this);
        pluginManager.registerEvents(new GrabItemsFromReStockableChest(this, playersOnGUIsManager), this);
        pluginManager.registerEvents(new OpenChests(this, playersOnGUIsManager), this);
        pluginManager.registerEvents(new UpdateChestLocation(this), this);
        // getCommand gives null for a command that plugin.yml does not declare, so chestrestock
        // must be declared there.
        getCommand("chestrestock").setExecutor(new MainCommand(this, playersOnGUIsManager));
        getCommand("chestrestock").setTabCompleter(new MainCommandTabCompleter(this));
    }

    public FileConfiguration getChests(){
        return this.chests;
    }

    /**
     * Changes made through getChests stay in memory until this is called.
     */
    public void saveChests(){
        save(this.chests, "chests.yml");
    }

    /**
     * Drops any unsaved changes; an absent file gives an empty configuration.
     */
    public void reloadChests(){
        this.chests = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "chests.yml"));
    }

    public FileConfiguration getPlayers(){
        return this.players;
    }

    public void savePlayers(){
        save(this.players, "players.yml");
    }

    public void reloadPlayers(){
        this.players = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "players.yml"));
    }

    /**
     * A failed write is logged, not thrown, so callers go on with their in-memory data unchanged.
     */
    private void save(FileConfiguration file, String name){
        try {
            file.save(new File(getDataFolder(), name));
        } catch (IOException exception) {
            getLogger().log(Level.SEVERE, "Could not save " + name, exception);
        }
    }

    public String getVersion(){
        return getDescription().getVersion();
    }

    /**
     * The first line at config.yml's "config.update url", read each time. When it can't be read,
     * a warning is logged and this version is answered.
     */
    public String getLatestVersion(){
        final String url = getConfig().getString("config.update url");
        // Only the first line is read, trimmed, so "2.0  " followed by more lines gives "2.0".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            final String line = reader.readLine();
            if (line == null) {
                // Turns an empty file into the same fallback as an unreachable URL.
                throw new IOException("the file is empty");
            }
            return line.trim();
        } catch (IOException exception) {
            getLogger().warning("Could not read the latest version from " + url + ": " + exception);
            // Answering this version makes a comparison of the two report no update.
            return getVersion();
        }
    }
}
