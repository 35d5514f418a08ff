package com.fenvonix.rtpplus.manager;

import com.fenvonix.rtpplus.database.DatabaseManager;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Thin layer over the database for per-player teleport destinations.
 */
public class HistoryManager {

    private final DatabaseManager database;
    public static final int MAX_HISTORY = 10;

    public HistoryManager(DatabaseManager database) {
        this.database = database;
    }

    /**
     * Records a teleport destination for a player.
     * 
     * @param player   Player who teleported
     * @param location Destination location
     */
    public void record(Player player, Location location) {
        // Only the world name and coordinates are stored. Yaw and pitch are dropped.
        database.addHistory(player.getUniqueId(),
                location.getWorld().getName(),
                location.getX(),
                location.getY(),
                location.getZ());
    }

    /**
     * Gets the recent teleport history for a player.
     * 
     * @param uuid  Player UUID
     * @param limit Maximum entries to retrieve
     * @return List of recent destinations
     */
    public List<DatabaseManager.HistoryEntry> getHistory(UUID uuid, int limit) {
        // Requests are capped at MAX_HISTORY. For example, a limit of 50 fetches 10.
        return database.getHistory(uuid, Math.min(limit, MAX_HISTORY));
    }
}
