/*
 * Kinds of GUI a player can have open, recorded in Atributtes.
 */
package io.github.lordaLia.ChestRestock.Utils;

public enum GUIType {
    CREATE,
    EDIT,
    OPEN
}
