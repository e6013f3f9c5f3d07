// Stand-in for the Paper server, which no registry here serves: it loads the plug-in from its
// plugin.yml as Paper would, then lets a person drive players from a console, a line a step.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final List<Player> players = new ArrayList<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final CommandSender console = message -> print("[console] " + plain(message));
    private final Set<String> bans = new HashSet<>();
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;

    @SuppressWarnings("unchecked")
    public Server(PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        Class<?> main = Class.forName((String) description.get("main"));
        ((JavaPlugin) main.getDeclaredConstructor().newInstance()).onEnable();
        print("Enabled " + description.get("name"));
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(System.out);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.run(in.nextLine());
    }

    public void run(String line) {
        String command = line.trim();
        String[] words = command.split(" ", 2);
        Player player = Bukkit.getPlayer(words[0]);
        try {
            if (words[0].equals("join")) join(words[1]);
            else if (player == null) dispatch(console, command);
            else act(player, words[1]);
        } catch (RuntimeException e) {
            print("usage: join NAME | [NAME] /COMMAND ARGS | NAME click SLOT|chat TEXT|move X Y Z|give MATERIAL");
        }
    }

    private void act(Player player, String action) {
        String[] words = action.split(" ", 2);
        switch (words[0]) {
            case "click" -> player.click(Integer.parseInt(words[1]));
            case "chat" -> player.chat(words[1]);
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[1])));
            case "move" -> {
                String[] xyz = words[1].split(" ");
                player.move(new Location(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
            }
            default -> dispatch(player, action);
        }
    }

    private void dispatch(CommandSender sender, String line) {
        if (!line.startsWith("/")) throw new IllegalArgumentException(line);
        String[] words = line.substring(1).split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) sender.sendMessage(Component.text("Unknown command."));
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void join(String name) {
        if (bans.contains(name)) {
            print(name + " is banned");
            return;
        }
        // Players always start at spawn here; Paper puts a returning player at their saved
        // location.
        Player player = new Player(name, world.getSpawnLocation());
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        // Fixed text here; in Paper the join message comes from the event, and listeners may
        // change or clear it.
        Bukkit.broadcast(Component.text(name + " joined the game"));
    }

    public void print(String line) {
        out.println(line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void leave(Player player) {
        players.remove(player);
    }

    public void ban(String name) {
        bans.add(name);
    }
}
