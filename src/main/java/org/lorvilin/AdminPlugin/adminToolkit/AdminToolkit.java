/*
 * Runs an admin GUI built from chest inventories that the /admin command opens, with menus for
 * world, self and per-player actions. Each menu is recognised by its title text and each button by
 * its plain-text display name, so the open* builders and the handle* click handlers must use
 * matching strings. showMenu records the inventory last shown to each player, and onInventoryClick
 * only acts on clicks in that inventory. Broadcasts and custom kick or ban reasons are typed in
 * chat: a PendingAction is stored per admin, and the next chat message consumes it on the main
 * thread. Vanish and freeze are UUID sets that the join and move listeners read.
 */
package org.lorvilin.AdminPlugin.adminToolkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class AdminToolkit extends JavaPlugin implements CommandExecutor, Listener {

    /**
     * These titles also identify the menus: onInventoryClick compares the serialized view title
     * against them. The two prefixes are followed by data that the handlers parse back out of the
     * title.
     */
    private final String MAIN_MENU_TITLE = "Admin Toolkit";
    private final String WORLD_MENU_TITLE = "World Properties";
    private final String SELF_MENU_TITLE = "Self Properties";
    private final String PLAYER_LIST_TITLE = "Online Players";
    private final String PLAYER_ACTION_PREFIX = "Action: ";
    private final String REASON_MENU_PREFIX = "Reason: ";

    // State Management Maps
    private final Map<UUID, PendingAction> pendingActions = new ConcurrentHashMap<>();
    /**
     * UUIDs of players who turned vanish on in the Self menu. onPlayerJoin reads this set so that
     * players who join later are also hidden from them.
     */
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    /**
     * UUIDs of targets whose movement onPlayerMove cancels.
     */
    private final Set<UUID> frozenPlayers = new HashSet<>();
    /**
     * The last inventory each player was shown through showMenu. onInventoryClick compares against
     * it by identity, so another inventory with a matching title is not handled.
     */
    private final Map<UUID, Inventory> openMenus = new HashMap<>();

    /**
     * targetId is null for "Broadcast". For "Kick" or "Ban" it holds the target's UUID, which is
     * resolved again when the reason arrives.
     */
    private record PendingAction(UUID targetId, String actionType) {}

    @Override
    public void onEnable() {
        // getCommand returns null unless "admin" is declared in the plugin descriptor.
        getCommand("admin").setExecutor(this);
        // Registers this class's @EventHandler methods with this plugin as their owner.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Returning true in both branches stops Bukkit from printing the command's usage text.
        if (sender instanceof Player player) {
            openMainMenu(player);
            return true;
        }
        sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
        return true;
    }

    // --- Menu Construction ---

    private void openMainMenu(Player player) {
        // A single 9-slot row. The names in slots 2, 4 and 6 are the strings handleMainMenu
        // matches.
        Inventory inv = Bukkit.createInventory(null, 9, Component.text(MAIN_MENU_TITLE));
        inv.setItem(2, createItem(Material.GRASS_BLOCK, "World Properties"));
        inv.setItem(4, createItem(Material.PLAYER_HEAD, "Player Properties"));
        inv.setItem(6, createItem(Material.GOLDEN_APPLE, "Self Properties"));
        showMenu(player, inv);
    }

    private void openWorldMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(WORLD_MENU_TITLE));
        inv.setItem(10, createItem(Material.SUNFLOWER, "Set Time: Day"));
        inv.setItem(11, createItem(Material.CLOCK, "Set Time: Night"));
        inv.setItem(12, createItem(Material.BEACON, "TP All to Spawn"));
        inv.setItem(13, createItem(Material.WHITE_STAINED_GLASS, "Clear Weather"));
        inv.setItem(14, createItem(Material.WATER_BUCKET, "Set Weather: Rain"));
        inv.setItem(15, createItem(Material.BLAZE_ROD, "Set Weather: Storm"));
        inv.setItem(16, createItem(Material.BELL, "Broadcast Message"));
        inv.setItem(26, createItem(Material.ARROW, "Back"));
        showMenu(player, inv);
    }

    private void openSelfMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(SELF_MENU_TITLE));
        inv.setItem(10, createItem(Material.IRON_SWORD, "Gamemode: Survival"));
        inv.setItem(11, createItem(Material.GRASS_BLOCK, "Gamemode: Creative"));
        inv.setItem(12, createItem(Material.MAP, "Gamemode: Adventure"));
        inv.setItem(13, createItem(Material.ENDER_EYE, "Gamemode: Spectator"));
        inv.setItem(15, createItem(Material.GOLDEN_APPLE, "Heal Self"));
        // The label shows the current state. handleSelfMenu only checks the "Vanish:" prefix, so a
        // click on either label toggles vanish.
        inv.setItem(16, vanishedPlayers.contains(player.getUniqueId())
                ? createItem(Material.GHAST_TEAR, "Vanish: ON")
                : createItem(Material.GHAST_TEAR, "Vanish: OFF"));
        inv.setItem(26, createItem(Material.ARROW, "Back"));
        showMenu(player, inv);
    }

    private void openPlayerList(Player player) {
        // A 54-slot inventory is six rows. Slot 53 holds Back, so at most 53 heads are shown and
        // any further online players are left out.
        Inventory inv = Bukkit.createInventory(null, 54, Component.text(PLAYER_LIST_TITLE));
        int i = 0;
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (i >= 53) break; // Leave last slot for Back button
            inv.setItem(i++, createPlayerHead(online));
        }
        inv.setItem(53, createItem(Material.ARROW, "Back"));
        showMenu(player, inv);
    }

    private void openPlayerActionMenu(Player admin, Player target) {
        // The target's name follows the prefix. For example, "Action: Steve" is later cut back to
        // "Steve" in onInventoryClick.
        Inventory inv = Bukkit.createInventory(null, 45, Component.text(PLAYER_ACTION_PREFIX + target.getName()));
        inv.setItem(10, createItem(Material.NETHERITE_SWORD, "Kill"));
        inv.setItem(11, createItem(Material.LEATHER_BOOTS, "Kick"));
        inv.setItem(12, createItem(Material.BARRIER, "Ban"));
        inv.setItem(13, frozenPlayers.contains(target.getUniqueId())
                ? createItem(Material.PACKED_ICE, "Freeze: ON")
                : createItem(Material.PACKED_ICE, "Freeze: OFF"));

        inv.setItem(19, createItem(Material.GOLDEN_APPLE, "Heal"));
        inv.setItem(20, createItem(Material.BREAD, "Feed"));
        inv.setItem(21, createItem(Material.ROTTEN_FLESH, "Starve"));
        inv.setItem(22, createItem(Material.LIGHTNING_ROD, "Smite"));

        inv.setItem(28, createItem(Material.CHEST, "See Inventory"));
        inv.setItem(29, createItem(Material.ENDER_PEARL, "Teleport to Player"));
        inv.setItem(30, createItem(Material.FISHING_ROD, "Bring Player to Me"));
        inv.setItem(44, createItem(Material.ARROW, "Back to List"));
        showMenu(admin, inv);
    }

    private void openReasonMenu(Player admin, Player target, String type) {
        // Type and target are joined by a space, so "Reason: Ban Steve" becomes "Ban Steve", which
        // handleReasonMenu splits apart.
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(REASON_MENU_PREFIX + type + " " + target.getName()));
        inv.setItem(10, createItem(Material.IRON_SWORD, "Hacking"));
        inv.setItem(11, createItem(Material.TNT, "Griefing"));
        inv.setItem(12, createItem(Material.PAPER, "Advertising"));
        inv.setItem(13, createItem(Material.WRITABLE_BOOK, "Inappropriate Language"));
        inv.setItem(15, createItem(Material.NAME_TAG, "Custom"));
        inv.setItem(26, createItem(Material.ARROW, "Back to Actions"));
        showMenu(admin, inv);
    }

    // --- Event Handling ---

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory menu = openMenus.get(player.getUniqueId());
        // Clicks in any other top inventory are ignored, including a target's inventory opened
        // through "See Inventory".
        if (menu == null || event.getView().getTopInventory() != menu) return;

        // The plain-text form drops colours and decorations so that exact equals and startsWith
        // checks work.
        String title = serializeComponent(event.getView().title());
        if (title == null) return;

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots are still cancelled, so nothing can be placed into a menu.
        if (clicked == null || clicked.getType() == Material.AIR) {
            event.setCancelled(true);
            return;
        }

        // Each recognised menu cancels the click before dispatch, so the button items cannot be
        // taken out.
        if (title.equals(MAIN_MENU_TITLE)) {
            event.setCancelled(true);
            handleMainMenu(player, clicked);
        } else if (title.equals(WORLD_MENU_TITLE)) {
            event.setCancelled(true);
            handleWorldMenu(player, clicked);
        } else if (title.equals(SELF_MENU_TITLE)) {
            event.setCancelled(true);
            handleSelfMenu(player, clicked);
        } else if (title.equals(PLAYER_LIST_TITLE)) {
            event.setCancelled(true);
            handlePlayerList(player, clicked);
        } else if (title.startsWith(PLAYER_ACTION_PREFIX)) {
            event.setCancelled(true);
            handlePlayerAction(player, clicked, title.substring(PLAYER_ACTION_PREFIX.length()));
        } else if (title.startsWith(REASON_MENU_PREFIX)) {
            event.setCancelled(true);
            handleReasonMenu(player, clicked, title.substring(REASON_MENU_PREFIX.length()));
        }
    }

    // --- Menu Click Handlers ---

    private void handleMainMenu(Player player, ItemStack clicked) {
        String name = getItemName(clicked);
        if (name.equals("World Properties")) openWorldMenu(player);
        else if (name.equals("Player Properties")) openPlayerList(player);
        else if (name.equals("Self Properties")) openSelfMenu(player);
    }

    private void handleWorldMenu(Player player, ItemStack clicked) {
        String name = getItemName(clicked);
        World world = player.getWorld();
        // The day cycle is 24000 ticks, so 1000 is early day and 13000 is the start of night.
        if (name.equals("Set Time: Day")) world.setTime(1000L);
        else if (name.equals("Set Time: Night")) world.setTime(13000L);
        else if (name.equals("TP All to Spawn")) {
            // Every online player is sent to this admin's world spawn, including players who are
            // in other worlds.
            for (Player p : Bukkit.getOnlinePlayers()) p.teleport(world.getSpawnLocation());
            player.sendMessage(Component.text("Teleported everyone to spawn.", NamedTextColor.GREEN));
        } else if (name.equals("Clear Weather")) {
            world.setStorm(false); world.setThundering(false);
        } else if (name.equals("Set Weather: Rain")) {
            world.setStorm(true);
        } else if (name.equals("Set Weather: Storm")) {
            world.setStorm(true); world.setThundering(true);
        } else if (name.equals("Broadcast Message")) {
            // Closing the inventory lets the admin type. onChat then treats the next message as
            // the broadcast text.
            pendingActions.put(player.getUniqueId(), new PendingAction(null, "Broadcast"));
            player.closeInventory();
            player.sendMessage(Component.text("Type your broadcast message in chat:", NamedTextColor.YELLOW));
        } else if (name.equals("Back")) {
            openMainMenu(player);
        }
    }

    private void handleSelfMenu(Player player, ItemStack clicked) {
        String name = getItemName(clicked);
        if (name.equals("Gamemode: Survival")) player.setGameMode(GameMode.SURVIVAL);
        else if (name.equals("Gamemode: Creative")) player.setGameMode(GameMode.CREATIVE);
        else if (name.equals("Gamemode: Adventure")) player.setGameMode(GameMode.ADVENTURE);
        else if (name.equals("Gamemode: Spectator")) player.setGameMode(GameMode.SPECTATOR);
        else if (name.equals("Heal Self")) {
            // Heals to the current max-health attribute value, which includes any modifiers. Food
            // level 20 is a full hunger bar.
            player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
            player.setFoodLevel(20);
        } else if (name.startsWith("Vanish:")) {
            if (vanishedPlayers.contains(player.getUniqueId())) {
                vanishedPlayers.remove(player.getUniqueId());
                // Visibility is set per viewer, so each online player must be updated one by one.
                // hidePlayer and showPlayer are tied to this plugin.
                for (Player online : Bukkit.getOnlinePlayers()) online.showPlayer(this, player);
                player.sendMessage(Component.text("Vanish disabled.", NamedTextColor.GREEN));
            } else {
                vanishedPlayers.add(player.getUniqueId());
                for (Player online : Bukkit.getOnlinePlayers()) online.hidePlayer(this, player);
                player.sendMessage(Component.text("Vanish enabled.", NamedTextColor.GREEN));
            }
            // Reopening rebuilds the menu so that the vanish label matches the new state.
            openSelfMenu(player); // Refresh menu
        } else if (name.equals("Back")) {
            openMainMenu(player);
        }
    }

    private void handlePlayerList(Player player, ItemStack clicked) {
        String name = getItemName(clicked);
        if (name.equals("Back")) {
            openMainMenu(player);
            return;
        }
        // Head display names are player names. The lookup only finds online players, so someone
        // who left after the list was built yields null.
        Player target = Bukkit.getPlayer(name);
        if (target != null) openPlayerActionMenu(player, target);
        else player.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
    }

    private void handlePlayerAction(Player admin, ItemStack clicked, String targetName) {
        // The name comes from the menu title. The lookup happens before the Back check, but only
        // the actions below use its result.
        Player target = Bukkit.getPlayer(targetName);
        String action = getItemName(clicked);

        if (action.equals("Back to List")) {
            openPlayerList(admin);
            return;
        }
        if (target == null) {
            admin.sendMessage(Component.text("Player is no longer online.", NamedTextColor.RED));
            return;
        }

        // Labels that match no case, such as the head of a filler item, fall to the default branch
        // and do nothing.
        switch (action) {
            case "Kill" -> {
                // Setting health to zero kills the player through the normal death handling.
                target.setHealth(0.0);
                admin.sendMessage(Component.text("Killed " + target.getName(), NamedTextColor.GREEN));
            }
            case "Kick" -> openReasonMenu(admin, target, "Kick");
            case "Ban" -> openReasonMenu(admin, target, "Ban");
            case "Heal" -> {
                target.setHealth(target.getAttribute(Attribute.MAX_HEALTH).getValue());
                admin.sendMessage(Component.text("Healed " + target.getName(), NamedTextColor.GREEN));
            }
            case "Feed" -> {
                target.setFoodLevel(20);
                admin.sendMessage(Component.text("Fed " + target.getName(), NamedTextColor.GREEN));
            }
            case "Starve" -> {
                target.setFoodLevel(0);
                admin.sendMessage(Component.text("Starved " + target.getName(), NamedTextColor.GREEN));
            }
            case "Freeze: ON", "Freeze: OFF" -> {
                if (frozenPlayers.contains(target.getUniqueId())) {
                    frozenPlayers.remove(target.getUniqueId());
                    admin.sendMessage(Component.text("Unfrozen " + target.getName(), NamedTextColor.GREEN));
                } else {
                    frozenPlayers.add(target.getUniqueId());
                    admin.sendMessage(Component.text("Frozen " + target.getName(), NamedTextColor.GREEN));
                }
                // Reopening refreshes the Freeze label for the new state.
                openPlayerActionMenu(admin, target); // Refresh to change toggle state
            }
            case "Smite" -> {
                target.getWorld().strikeLightning(target.getLocation());
                admin.sendMessage(Component.text("Smited " + target.getName(), NamedTextColor.GREEN));
            }
            // Opens the target's own inventory. It is not recorded in openMenus, so
            // onInventoryClick leaves clicks in it alone.
            case "See Inventory" -> admin.openInventory(target.getInventory());
            case "Teleport to Player" -> admin.teleport(target.getLocation());
            case "Bring Player to Me" -> target.teleport(admin.getLocation());
            default -> {
            }
        }
    }

    private void handleReasonMenu(Player admin, ItemStack clicked, String data) {
        // The limit of 2 splits only at the first space. For example, "Kick Steve" gives type
        // "Kick" and target "Steve".
        String[] parts = data.split(" ", 2);
        String type = parts[0];
        String targetName = parts[1];
        Player target = Bukkit.getPlayer(targetName);
        String reason = getItemName(clicked);

        if (reason.equals("Back to Actions")) {
            if (target != null) openPlayerActionMenu(admin, target);
            else openPlayerList(admin);
            return;
        }

        if (target == null) {
            admin.sendMessage(Component.text("Player is no longer online.", NamedTextColor.RED));
            return;
        }

        // "Custom" defers to chat. The pending entry stores the type and the target's UUID until
        // the admin types the reason.
        if (reason.equals("Custom")) {
            pendingActions.put(admin.getUniqueId(), new PendingAction(target.getUniqueId(), type));
            admin.closeInventory();
            admin.sendMessage(Component.text("Type the " + type.toLowerCase() + " reason in chat:", NamedTextColor.YELLOW));
            return;
        }

        // For preset buttons, the button label itself becomes the reason text, for example
        // "Griefing".
        executePunishment(admin, target, type, reason);
    }

    private void executePunishment(Player admin, Player target, String type, String reason) {
        // Any type other than "Kick" is treated as a ban.
        if (type.equals("Kick")) {
            target.kick(Component.text("Kicked: " + reason, NamedTextColor.RED));
            admin.sendMessage(Component.text("Kicked " + target.getName() + " for: " + reason, NamedTextColor.GREEN));
        } else {
            // A null Duration makes the ban permanent. The admin's name is recorded as the ban
            // source.
            target.ban("Banned: " + reason, (Duration) null, admin.getName());
            admin.sendMessage(Component.text("Banned " + target.getName() + " for: " + reason, NamedTextColor.GREEN));
        }
    }

    // --- Visibility & Freezing Listeners ---

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Hides each vanished player who is online from the player who just joined. UUIDs of
        // vanished players who are offline are skipped.
        for (UUID vanishedId : vanishedPlayers) {
            Player vanished = Bukkit.getPlayer(vanishedId);
            if (vanished != null) {
                player.hidePlayer(this, vanished);
            }
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Cancelling the move event snaps the player back to their previous position, and this
        // also blocks turning the head.
        if (frozenPlayers.contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    // --- Chat Listener for Pending Actions ---

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        // Runs at LOWEST priority, so it gets the message before listeners at higher priorities
        // and can cancel it for them.
        Player player = event.getPlayer();
        if (!pendingActions.containsKey(player.getUniqueId())) return;

        // Cancelling keeps the typed input out of public chat.
        event.setCancelled(true);
        // Removing the entry consumes it, so only the first message after a prompt is used.
        PendingAction action = pendingActions.remove(player.getUniqueId());
        // originalMessage is the text as typed, before other listeners have changed it.
        String text = serializeComponent(event.originalMessage());

        // The chat event fires off the main thread. Broadcasting, kicking and banning are
        // therefore scheduled onto the main thread for the next tick.
        Bukkit.getScheduler().runTask(this, () -> {
            if (action.actionType().equals("Broadcast")) {
                Bukkit.broadcast(Component.text("[BROADCAST] ", NamedTextColor.GOLD)
                        .append(Component.text(text, NamedTextColor.YELLOW)));
            } else {
                // The target is looked up by UUID at run time and may have logged off since the
                // prompt was shown.
                Player target = Bukkit.getPlayer(action.targetId());
                if (target != null) {
                    executePunishment(player, target, action.actionType(), text);
                } else {
                    player.sendMessage(Component.text("Player is no longer online.", NamedTextColor.RED));
                }
            }
        });
    }

    // --- Helpers ---

    private void showMenu(Player player, Inventory inv) {
        // The menu is stored before opening, so clicks in the new inventory already match the
        // identity check in onInventoryClick.
        openMenus.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    private ItemStack createItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Custom item names render in italics by default, so italic is switched off
            // explicitly.
            meta.displayName(Component.text(name).decoration(TextDecoration.ITALIC, false));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createPlayerHead(Player target) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta != null) {
            // The owning player gives the head that player's skin. The display name is what
            // handlePlayerList resolves back to a player.
            meta.setOwningPlayer(target);
            meta.displayName(Component.text(target.getName()).decoration(TextDecoration.ITALIC, false));
            item.setItemMeta(meta);
        }
        return item;
    }

    private String getItemName(ItemStack item) {
        if (item != null && item.hasItemMeta()) {
            // Items without meta give "", which matches no button label.
            return serializeComponent(item.getItemMeta().displayName());
        }
        return "";
    }

    private String serializeComponent(Component component) {
        // Returns "" for null, so callers can call equals on the result without a null check.
        if (component == null) return "";
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
