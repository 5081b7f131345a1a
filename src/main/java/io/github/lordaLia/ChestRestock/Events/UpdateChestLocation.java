/*
 * When a player with chestrestock.place places a chest while holding a main-hand item with lore,
 * looks for the registered chest whose placement item has the same lore. It then records the
 * placed block's world and block coordinates as that chest's location, which OpenChests compares
 * against clicked blocks.
 */
package io.github.lordaLia.ChestRestock.Events;

import io.github.lordaLia.ChestRestock.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class UpdateChestLocation implements Listener {
    private final Main plugin;

    public UpdateChestLocation(Main plugin){
        this.plugin = plugin;
    }

    /**
     * Builds the same placement item as SaveChests. Only its lore is compared below, and that lore
     * contains the chest name.
     */
    public ItemStack getChest(String name){
        ItemStack chest = new ItemStack(Material.CHEST);
        ItemMeta meta = chest.getItemMeta();
        List<String> lore = new ArrayList<>();

        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&c" + name));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&fPlace this chest where you want &c" + name + " &fto be at"));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&fand automatically set the location in chests.yml"));

        meta.setLore(lore);
        chest.setItemMeta(meta);

        chest.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
        return chest;
    }

    public final void send(Player player, String msg){
        String prefix = plugin.getConfig().getString("config.prefix");
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + msg));
    }

    @EventHandler
    public void onChestPlace(BlockPlaceEvent event){
        // Three gates: the placed block is a chest, the player has chestrestock.place, and the
        // main-hand item has lore to compare.
        if(event.getBlock().getType() != Material.CHEST) return;
        if(!event.getPlayer().hasPermission("chestrestock.place")) return;
        if(!event.getPlayer().getInventory().getItemInMainHand().hasItemMeta() ||
                !event.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasLore()){
            return;
        }
        FileConfiguration chests = plugin.getChests();
        for(int i = 0;i <= chests.getInt("max i");i++){
            if(chests.contains("chests." + i)) {
                String name = chests.getString("chests." + i +".name");
                PlayerInventory inv = event.getPlayer().getInventory();
                // The first lore line contains the name, so the hand item matches only chests with
                // the name it was built for. With duplicate names, the lowest id wins.
                if(inv.getItemInMainHand().getItemMeta().getLore().equals(
                        getChest(name).getItemMeta().getLore())){
                    Location loc = event.getBlock().getLocation();
                    // Block coordinates are saved as whole numbers, the form OpenChests reads
                    // back.
                    chests.set("chests." + i + ".location.world", loc.getWorld().getName());
                    chests.set("chests." + i + ".location.x", loc.getBlockX());
                    chests.set("chests." + i + ".location.y", loc.getBlockY());
                    chests.set("chests." + i + ".location.z", loc.getBlockZ());
                    plugin.saveChests();

                    send(event.getPlayer(), "&aChest \"&f" + name + "&a\" has been successfully saved!");
                    // The placement item is taken out of the player's inventory once the location
                    // is saved.
                    inv.remove(inv.getItemInMainHand());
                    return;
                }
            }
        }
    }
}
