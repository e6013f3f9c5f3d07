// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.entity;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.time.Duration;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {

    private final String name;
    private final Inventory inventory;
    private Location location;
    private Inventory open;
    private ItemStack cursor;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
        inventory = new Inventory(36, Component.text(name));
    }

    public String getName() {
        return name;
    }

    /**
     * Derived from the name alone here; Paper uses the account's UUID.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public World getWorld() {
        return Bukkit.getServer().getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Every attribute reads a fixed 20.0 here; Paper returns the player's own value.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return () -> 20.0;
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.getServer().print("[" + name + "] " + Server.plain(message));
    }

    /**
     * Only prints here; Paper stores the value and throws for values outside 0 to max health.
     */
    public void setHealth(double health) {
        report("health " + health);
    }

    public void setFoodLevel(int food) {
        report("food " + food);
    }

    public void setGameMode(GameMode mode) {
        report("gamemode " + mode);
    }

    public void teleport(Location to) {
        location = to;
        report("at " + to);
    }

    public void hidePlayer(Plugin plugin, Player other) {
        report("hides " + other.name);
    }

    public void showPlayer(Plugin plugin, Player other) {
        report("shows " + other.name);
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
        report("opens " + inventory);
    }

    public void closeInventory() {
        report("closes \"" + Server.plain(new InventoryView(open).title()) + "\"");
        open = null;
    }

    public void kick(Component reason) {
        Bukkit.getServer().leave(this);
        report("kicked: " + Server.plain(reason));
    }

    public void ban(String reason, Duration duration, String source) {
        Bukkit.getServer().ban(name);
        report("banned by " + source + ": " + reason);
        kick(Component.text(reason));
    }

    public void click(int slot) {
        Inventory top = open != null ? open : inventory;
        ItemStack item = top.getItem(slot);
        if (call(new InventoryClickEvent(this, new InventoryView(top), slot))) return;
        top.setItem(slot, cursor);
        if (item != null) report("takes " + item);
        if (cursor != null) report("puts " + cursor);
        cursor = item;
    }

    /**
     * The event fires on the calling thread here; Paper fires player chat asynchronously.
     */
    public void chat(String text) {
        if (!call(new AsyncChatEvent(this, Component.text(text)))) {
            Bukkit.broadcast(Component.text("<" + name + "> " + text));
        }
    }

    public void move(Location to) {
        teleport(call(new PlayerMoveEvent(this)) ? location : to);
    }

    private boolean call(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void report(String change) {
        Bukkit.getServer().print(name + " " + change);
    }
}
