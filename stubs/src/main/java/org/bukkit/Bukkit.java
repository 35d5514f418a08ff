package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Paper's Bukkit: static access to the one running stand-in Server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    /**
     * Each call replaces any earlier server, unlike Bukkit, whose setServer throws once a server
     * has been set.
     */
    public static void setServer(Server running) { server = running; }
    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }
}
