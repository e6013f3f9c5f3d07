// Stand-in for the Paper API, which no registry here serves.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Owner is ignored here; in Paper it becomes the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(size, title);
    }

    public static List<Player> getOnlinePlayers() {
        return List.copyOf(server.players);
    }

    /**
     * Exact names only; Paper also tries the closest prefix.
     */
    public static Player getPlayer(String name) {
        return find(player -> player.getName().equalsIgnoreCase(name));
    }

    public static Player getPlayer(UUID id) {
        return find(player -> player.getUniqueId().equals(id));
    }

    private static Player find(Predicate<Player> test) {
        return server.players.stream().filter(test).findFirst().orElse(null);
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static void broadcast(Component message) {
        server.players.forEach(player -> player.sendMessage(message));
        server.console.sendMessage(message);
    }
}
