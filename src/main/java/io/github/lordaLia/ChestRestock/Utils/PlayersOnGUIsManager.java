package io.github.lordaLia.ChestRestock.Utils;

import java.util.HashMap;

/**
 * Used to know what players are in GUIs, and what kind of GUI is opened by each player.
 */
public class PlayersOnGUIsManager {

    /**
     * Keyed by player name, so each player holds at most one GUI entry.
     */
    HashMap<String, Atributtes> players = new HashMap<>();

    /**
     * Returns null when the player is not in any GUI.
     */
    public Atributtes getAttributesByPlayer(String key){
        return players.get(key);
    }

    /**
     * Replaces any earlier entry, so a player switching GUIs keeps only the latest attributes.
     */
    public void addPlayer(String playerName, GUIType guiType, String name, int ID){
        players.remove(playerName);
        players.put(playerName,
                new Atributtes(guiType, name, ID));
    }

    public void removePlayer(String playerName){
        players.remove(playerName);
    }

    public boolean isInGUI(String playerName){
        return players.containsKey(playerName);
    }
}
