/*
 * Immutable record of one player's open GUI, holding its GUIType, a name and an ID fixed at
 * construction; PlayersOnGUIsManager keeps one per player name.
 */
package io.github.lordaLia.ChestRestock.Utils;

public class Atributtes {

    private final GUIType guiType;
    private final String name;
    private final int ID;

    public Atributtes(GUIType guiType, String name, int ID){
        this.guiType = guiType;
        this.name = name;
        this.ID = ID;
    }

    public GUIType getGuiType(){
        return guiType;
    }

    public String getName(){
        return name;
    }

    public int getID(){
        return ID;
    }
}
