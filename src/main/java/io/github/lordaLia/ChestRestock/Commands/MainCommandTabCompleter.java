/*
 * Suggests completions for the main command: subcommand names for the first argument, "create" or
 * "edit" after "chest", and every stored chest name after "chest edit". Partial input is matched
 * against a fixed list of prefixes for each word, not by a general prefix test.
 */
package io.github.lordaLia.ChestRestock.Commands;

import io.github.lordaLia.ChestRestock.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;

public class MainCommandTabCompleter implements TabCompleter {

    private final Main plugin;

    public MainCommandTabCompleter(final Main plugin){
        this.plugin = plugin;
    }

    /**
     * Splits strings on commas and returns true when input equals any piece, ignoring case; for
     * example "VER" matches "v,ve,ver,...".
     */
    public boolean equalsToStrings(String input, String strings){
        for(String string: strings.split(",")){
            if(input.equalsIgnoreCase(string)){
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        final List<String> lista = new ArrayList<>();
        // An empty first argument offers all four subcommands.
        if(args.length==1 && args[0].equalsIgnoreCase("")){
            lista.add("help");
            lista.add("version");
            lista.add("reload");
            lista.add("chest");
        }else if(args.length==1 && equalsToStrings(args[0], "h,he,hel,help")) {
            lista.add("help");
        }else if(args.length==1 && equalsToStrings(args[0], "v,ve,ver,vers,versi,versio,version")) {
            lista.add("version");
        }else if(args.length==1 && equalsToStrings(args[0], "r,re,rel,relo,reloa,reload")) {
            lista.add("reload");
        }else if(args.length==1 && equalsToStrings(args[0], "c,ch,che,ches,chest")) {
            lista.add("chest");
        }else if(args.length > 1 && args[0].equalsIgnoreCase("chest")){
            if(args.length==2 && args[1].equalsIgnoreCase("")){
                lista.add("create");
                lista.add("edit");
            }else if(args.length==2 && equalsToStrings(args[1], "e,ed,edi,edit")) {
                lista.add("edit");
            }else if(args.length==2 && equalsToStrings(args[1], "c,cr,cre,crea,creat,create")) {
                lista.add("create");
            }else if(args.length > 2 && args[1].equalsIgnoreCase("edit")){
                final FileConfiguration chests = this.plugin.getChests();
                for(int i = 0; i<=chests.getInt("max i") ;i++){
                    if(chests.contains("chests."+i)){
                        lista.add(chests.getString("chests."+i+".name"));
                    }
                }
            }
        }
        // An empty list offers no suggestions, unlike null, which would make Bukkit suggest player
        // names.
        return lista;
    }
}
