package io.github.lordaLia.ChestRestock.Utils;

/**
 * Represents the GUI type.
 */
public enum GUIType {
    /**
     * Type of GUI a player has open; stored in Atributtes for each player in a GUI.
     */
    CREATE,
    EDIT,
    OPEN
}
