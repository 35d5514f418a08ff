/*
 * Stores per-player cooldown expiries, a teleport history, per-world teleport counts and daily and
 * weekly use counters in four SQLite tables, all reached through the one JDBC connection that init
 * opens and close releases. Each public method builds its SQL and passes it with positional
 * parameters to update or query, which bind them through prepare and log a failing statement as a
 * warning. query hands each result row to a RowReader lambda that fills a collection owned by the
 * calling method, so a failed query returns whatever was collected before it failed. init has to
 * run before any other method, since they all use the connection it sets.
 */
package com.fenvonix.rtpplus.database;

import com.fenvonix.rtpplus.RtpPlus;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps cooldowns, history, per-world statistics and use limits in one SQLite file in the plugin's
 * data folder. A failing statement is logged and gives an empty result; nothing is thrown at the
 * caller.
 */
public class DatabaseManager {

    /**
     * One stored arrival: the world name and the coordinates as addHistory saved them.
     */
    public record HistoryEntry(String world, double x, double y, double z) {}

    /**
     * Use counts within the current day and week, with the epoch-millisecond times at which each
     * window last started.
     */
    public record UseLimitData(int dailyCount, int weeklyCount, long lastDailyReset, long lastWeeklyReset) {}

    /** Reads one row of a query's result. */
    private interface RowReader {
        /**
         * A SQLException thrown here is caught and logged by query, which also ends the row loop
         * early.
         */
        void read(ResultSet row) throws SQLException;
    }

    private final RtpPlus plugin;
    /**
     * Set by init and shared by every statement; it stays null until init gets a connection.
     */
    private Connection connection;

    public DatabaseManager(RtpPlus plugin) {
        this.plugin = plugin;
    }

    public void init() {
        try {
            File file = new File(plugin.getDataFolder(), "data.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // Each table is created only if missing, so init can run on every start without
                // touching stored rows; cooldowns keys on (uuid, world), one expiry per player per
                // world.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS cooldowns (uuid TEXT NOT NULL, world TEXT NOT NULL,"
                        + " expiry INTEGER NOT NULL, PRIMARY KEY (uuid, world))");
                // The autoincrement id records insertion order, which getHistory sorts on to list
                // the newest entries first.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uuid TEXT NOT NULL, world TEXT NOT NULL, x REAL NOT NULL, y REAL NOT NULL, z REAL NOT NULL)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS statistics (world TEXT PRIMARY KEY, count INTEGER NOT NULL)");
                // One row per player, which saveUseLimits overwrites whole.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS use_limits (uuid TEXT PRIMARY KEY,"
                        + " daily_count INTEGER NOT NULL, weekly_count INTEGER NOT NULL,"
                        + " last_daily_reset INTEGER NOT NULL, last_weekly_reset INTEGER NOT NULL)");
            }
        } catch (SQLException e) {
            // Only logged, so the plugin's start goes on.
            plugin.getLogger().severe("Could not open the database: " + e.getMessage());
        }
    }

    public void close() {
        try {
            // The null check covers a close without a successful init.
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }

    public Map<String, Long> loadPlayerCooldowns(UUID uuid) {
        Map<String, Long> cooldowns = new HashMap<>();
        // Keys are world names and values the stored expiries; a player with no rows gets an empty
        // map, and expired rows come back as they are.
        query("SELECT world, expiry FROM cooldowns WHERE uuid = ?",
                row -> cooldowns.put(row.getString(1), row.getLong(2)), uuid.toString());
        return cooldowns;
    }

    public void savePlayerCooldown(UUID uuid, String world, long expiry) {
        // INSERT OR REPLACE swaps out the row with the same (uuid, world) key, so saving twice for
        // one world keeps one row with the later expiry.
        update("INSERT OR REPLACE INTO cooldowns (uuid, world, expiry) VALUES (?, ?, ?)", uuid.toString(), world, expiry);
    }

    public void removeCooldown(UUID uuid, String world) {
        update("DELETE FROM cooldowns WHERE uuid = ? AND world = ?", uuid.toString(), world);
    }

    public void addHistory(UUID uuid, String world, double x, double y, double z) {
        // Rows are only ever added here; getHistory reads just the newest ones.
        update("INSERT INTO history (uuid, world, x, y, z) VALUES (?, ?, ?, ?, ?)", uuid.toString(), world, x, y, z);
    }

    /** Newest first. */
    public List<HistoryEntry> getHistory(UUID uuid, int limit) {
        List<HistoryEntry> history = new ArrayList<>();
        // ORDER BY id DESC with LIMIT returns the newest first; with six rows stored and limit 5,
        // ids 6 down to 2.
        query("SELECT world, x, y, z FROM history WHERE uuid = ? ORDER BY id DESC LIMIT ?",
                row -> history.add(new HistoryEntry(row.getString(1), row.getDouble(2), row.getDouble(3), row.getDouble(4))),
                uuid.toString(), limit);
        return history;
    }

    public void incrementStatistic(String world) {
        // Upsert: the first teleport in a world inserts count 1, and each later one adds 1 to that
        // world's row.
        update("INSERT INTO statistics (world, count) VALUES (?, 1) ON CONFLICT(world) DO UPDATE SET count = count + 1", world);
    }

    public Map<String, Long> getStatistics() {
        Map<String, Long> statistics = new LinkedHashMap<>();
        // LinkedHashMap keeps the alphabetical order the query gives.
        query("SELECT world, count FROM statistics ORDER BY world", row -> statistics.put(row.getString(1), row.getLong(2)));
        return statistics;
    }

    /** A player with no row yet has counts of 0, both windows starting now. */
    public UseLimitData loadUseLimits(UUID uuid) {
        long now = System.currentTimeMillis();
        // A one-element array lets the lambda replace the default; with no row, or a failed query,
        // the default is returned.
        UseLimitData[] data = {new UseLimitData(0, 0, now, now)};
        query("SELECT daily_count, weekly_count, last_daily_reset, last_weekly_reset FROM use_limits WHERE uuid = ?",
                row -> data[0] = new UseLimitData(row.getInt(1), row.getInt(2), row.getLong(3), row.getLong(4)),
                uuid.toString());
        return data[0];
    }

    public void saveUseLimits(UUID uuid, UseLimitData data) {
        update("INSERT OR REPLACE INTO use_limits (uuid, daily_count, weekly_count, last_daily_reset, last_weekly_reset)"
                + " VALUES (?, ?, ?, ?, ?)", uuid.toString(), data.dailyCount(), data.weeklyCount(),
                data.lastDailyReset(), data.lastWeeklyReset());
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // The caller closes the returned statement, as update and query do with
        // try-with-resources.
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC numbers placeholders from 1, hence i + 1; params must match the ? marks in
            // order and count.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    private void update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Database update failed: " + e.getMessage());
        }
    }

    private void query(String sql, RowReader reader, Object... params) {
        // Statement and result set both close when the block ends, also after a failure.
        try (PreparedStatement statement = prepare(sql, params); ResultSet rows = statement.executeQuery()) {
            while (rows.next()) reader.read(rows);
        } catch (SQLException e) {
            plugin.getLogger().warning("Database query failed: " + e.getMessage());
        }
    }
}
