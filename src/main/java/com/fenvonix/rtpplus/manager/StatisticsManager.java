package com.fenvonix.rtpplus.manager;

import com.fenvonix.rtpplus.database.DatabaseManager;

import java.util.Map;

/**
 * Per-world teleport counters kept in the database.
 */
public class StatisticsManager {

    private final DatabaseManager database;

    public StatisticsManager(DatabaseManager database) {
        this.database = database;
    }

    /**
     * Records a successful teleport for a specific world.
     * 
     * @param worldName Target world name
     */
    public void recordTeleport(String worldName) {
        // Called once per successful teleport, after the player has arrived.
        database.incrementStatistic(worldName);
    }

    /**
     * Retrieves teleportation counts per world.
     * 
     * @return Map of world names to counts
     */
    public Map<String, Long> getStatistics() {
        return database.getStatistics();
    }
}
