package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: its worlds, online players, commands, plugins, services and
 * scheduler. Whatever a player or the console gets is printed as one plain-text line naming who
 * got it. Everything but getPluginManager is the host's own part.
 */
public class Server {
    private final File directory;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public boolean hasPermission(String name) { return isPermittedByDefault(name, true); }
        // Answers lower-case console, where Paper's console sender is named CONSOLE.
        @Override public String getName() { return "console"; }
        @Override public void sendMessage(Component message) { print("console", "chat", message); }
    };

    public Server(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public File getDirectory() { return directory; }
    public CommandSender getConsoleSender() { return console; }

    public void addWorld(World world) { worlds.put(world.getName(), world); }
    /**
     * Looks the name up exactly as given, unlike Paper, whose getWorld ignores case.
     */
    public World getWorld(String name) { return worlds.get(name); }

    public void addPlayer(Player player) { players.put(player.getName().toLowerCase(), player); }
    public void removePlayer(Player player) { players.remove(player.getName().toLowerCase()); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }
    /**
     * Hands out the map's live values view, which allows removal, unlike Bukkit, whose online
     * player collection is unmodifiable.
     */
    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public void addCommand(PluginCommand command) { commands.put(command.getName().toLowerCase(), command); }
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Value is plugin.yml's default: true, false, op or not op. */
    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission, value); }

    /** A permission that no plugin.yml declares is for ops only. */
    public boolean isPermittedByDefault(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void print(String who, String what) { out.println("[" + who + "] " + what); }

    public void print(String who, String kind, Component text) {
        print(who, kind + ": " + PlainTextComponentSerializer.plainText().serialize(text));
    }
}
