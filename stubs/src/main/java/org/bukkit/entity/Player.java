package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for an online Paper player. Its UUID is the offline-mode one made from its name; a
 * permission it was given or denied at join wins, else plugin.yml's default decides. All that it
 * sees and hears is printed by the server.
 */
public class Player implements CommandSender, HumanEntity {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Map<String, Boolean> permissions;
    private Location location;
    private boolean online = true;
    private Inventory openInventory;
    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            server.print(name, "bossbar", newName);
        }
    };

    public Player(Server server, String name, boolean op, Map<String, Boolean> permissions, Location location) {
        this.server = server;
        this.name = name;
        // Paper takes the UUID from the player's account on an online-mode server; here it never
        // depends on the server's mode.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.permissions = permissions;
        this.location = location;
    }

    public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isOnline() { return online; }

    @Override
    public boolean hasPermission(String permission) {
        Boolean given = permissions.get(permission);
        return given != null ? given : server.isPermittedByDefault(permission, op);
    }

    @Override public void sendMessage(Component message) { server.print(name, "chat", message); }
    @Override public void sendActionBar(Component message) { server.print(name, "actionbar", message); }

    @Override
    public void showTitle(Title title) {
        server.print(name, "title", title.title().append(Component.text(" / ")).append(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        server.print(name, "bossbar", bar.name());
        bar.addListener(bossBarListener);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(bossBarListener);
        server.print(name, "bossbar hidden");
    }

    /**
     * Prints the sound name only and ignores the location, volume and pitch, which Paper uses to
     * play the sound.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) { server.print(name, "sound: " + sound); }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server.print(name, "inventory", inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            Component line = Component.text(item.getType() + " ").append(meta.displayName());
            for (Component lore : meta.lore()) line = line.append(Component.text(" | ")).append(lore);
            server.print(name, "slot " + slot, line);
        }
    }

    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        server.print(name, "inventory closed");
    }

    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to.clone();
        World world = to.getWorld();
        int x = to.getBlockX(), y = to.getBlockY(), z = to.getBlockZ();
        server.print(name, "teleported to " + to + " on " + world.getBlockAt(x, y - 1, z).getType()
                + " in " + world.getBiome(x, y, z));
        // Always completes at once with true, while Paper's teleportAsync may complete later and
        // gives false when the teleport is cancelled.
        return CompletableFuture.completedFuture(true);
    }

    /** Host: the inventory the player has open, or null. */
    public Inventory getOpenInventory() { return openInventory; }

    /** Host: a move that no listener stopped. */
    public void setLocation(Location to) { location = to.clone(); }

    /** Host: the player leaves. */
    public void quit() {
        online = false;
        openInventory = null;
    }
}
