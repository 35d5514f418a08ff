package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * The stand-in server's console. `java -jar server.jar PLUGIN.jar` makes the three worlds, the
 * Vault economy and PlaceholderAPI, loads and enables the plugin, runs each line of standard input
 * (README.md lists them) and disables the plugin when the input ends.
 */
public class Console {
    private final Server server;
    private final MemoryEconomy economy;
    private JavaPlugin plugin;

    /** With economy false, Vault is present but no economy provider is registered. */
    public Console(File directory, PrintStream out, boolean economy) {
        server = new Server(directory, out);
        Bukkit.setServer(server);
        server.addWorld(new World("world", World.Environment.NORMAL));
        server.addWorld(new World("world_nether", World.Environment.NETHER));
        server.addWorld(new World("world_the_end", World.Environment.THE_END));
        this.economy = economy ? new MemoryEconomy() : null;
        if (economy) server.getServicesManager().register(Economy.class, this.economy);
        server.getPluginManager().addPlugin("Vault", new Plugin() {});
        server.getPluginManager().addPlugin("PlaceholderAPI", new Plugin() {});
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar PLUGIN.jar");
            System.exit(2);
        }
        Console console = new Console(new File("."), System.out, true);
        console.start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) console.run(line);
        console.stop();
    }

    public void start(File pluginFile) throws Exception {
        plugin = PluginClassLoader.load(server, pluginFile);
        plugin.onEnable();
    }

    public void stop() { plugin.onDisable(); }

    /** Runs one console line; a mistake in it, or an error in the plugin, is printed. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        try {
            switch (words[0]) {
                case "join" -> join(words);
                case "quit" -> {
                    Player player = player(words[1]);
                    player.quit();
                    server.removePlayer(player);
                    server.print(player.getName(), "left");
                }
                case "tab" -> command(words[1], line.substring(line.indexOf('/') + 1), true);
                case "click", "drag" -> inventoryEvent(words);
                case "move" -> {
                    Player player = player(words[1]);
                    Location to = new Location(player.getWorld(), Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    if (!fire(new PlayerMoveEvent(player, to)).isCancelled()) player.setLocation(to);
                }
                case "damage" -> {
                    Player player = player(words[1]);
                    // Unlike a real server, no health is lost either way; only whether a listener
                    // cancelled the damage is printed.
                    boolean cancelled = fire(new EntityDamageEvent(player)).isCancelled();
                    server.print(player.getName(), cancelled ? "damage cancelled" : "damage taken");
                }
                case "wait" -> {
                    // Seconds become ticks at 20 per second, so wait 1.5 runs 30 ticks, each
                    // followed by a 50 ms pause as on a real server.
                    long ticks = Math.round(Double.parseDouble(words[1]) * 20);
                    for (long i = 0; i < ticks; i++) {
                        server.getScheduler().tick();
                        Thread.sleep(50);
                    }
                }
                case "money" -> money(words);
                case "papi" -> {
                    Player player = player(words[1]);
                    String text = line.trim().split("\\s+", 3)[2];
                    server.print(player.getName(), "papi: " + PlaceholderAPI.setPlaceholders(player, text));
                }
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown line");
                    command(words[0], line.substring(line.indexOf('/') + 1), false);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            server.print("console", "error in '" + line.trim() + "': " + e);
            if (e.getCause() != null) e.getCause().printStackTrace(System.err);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private <E extends Event> E fire(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** join NAME [op] [PERMISSION ...], a permission starting with - being denied. */
    private void join(String[] words) {
        boolean op = words.length > 2 && words[2].equals("op");
        Map<String, Boolean> permissions = new HashMap<>();
        for (String permission : Arrays.copyOfRange(words, op ? 3 : 2, words.length)) {
            if (permission.startsWith("-")) permissions.put(permission.substring(1), false);
            else permissions.put(permission, true);
        }
        // Unlike Paper, joining fires no join event, and every player starts in world at 0, 65, 0.
        Player player = new Player(server, words[1], op, permissions, new Location(server.getWorld("world"), 0, 65, 0));
        server.addPlayer(player);
        server.print(player.getName(), "joined" + (op ? " as op" : ""));
    }

    private void command(String senderName, String text, boolean tab) {
        CommandSender sender = senderName.equals("console") ? server.getConsoleSender() : player(senderName);
        String[] words = text.split(" ", -1);
        PluginCommand command = server.getCommand(words[0]);
        if (command == null) throw new IllegalArgumentException("unknown command /" + words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            if (args.length == 0) args = new String[] {""};
            server.print(sender.getName(), "tab: " + String.join(", ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], Arrays.stream(args).filter(arg -> !arg.isEmpty()).toArray(String[]::new));
        }
    }

    private void inventoryEvent(String[] words) {
        Player player = player(words[1]);
        int slot = Integer.parseInt(words[2]);
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        Event event = words[0].equals("click") ? new InventoryClickEvent(inventory, player, slot) : new InventoryDragEvent(inventory);
        server.print(player.getName(), words[0] + " " + slot + (fire(event).isCancelled() ? " cancelled" : " allowed"));
    }

    private void money(String[] words) {
        if (economy == null) throw new IllegalStateException("no economy provider");
        Player player = player(words[1]);
        if (words.length > 2) economy.setBalance(player, Double.parseDouble(words[2]));
        server.print(player.getName(), "balance: " + economy.format(economy.getBalance(player)));
    }
}
