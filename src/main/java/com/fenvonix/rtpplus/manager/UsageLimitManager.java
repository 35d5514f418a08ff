/*
 * Tracks each player's daily and weekly usage counts against configured limits, holding them in an
 * in-memory map backed by the database. Each query loads a player's record through getOrLoad, then
 * zeroes the relevant counter when its stored reset time falls in an earlier UTC day or ISO week,
 * saving that reset at once. recordUsage applies both rollovers before incrementing. Players with
 * the bypass permission are never limited or counted, and invalidateCache forces the next call to
 * reload from the database.
 */
package com.fenvonix.rtpplus.manager;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.database.DatabaseManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class UsageLimitManager {

    private final DatabaseManager database;
    /**
     * Entries stay until invalidateCache removes them; each change is put here and saved to the
     * database together.
     */
    private final Map<UUID, DatabaseManager.UseLimitData> cache = new HashMap<>();

    public UsageLimitManager(DatabaseManager database) {
        this.database = database;
    }

    public boolean isDailyLimitReached(Player player) {
        if (player.hasPermission("rtp.limits.bypass")) return false;
        int limit = ConfigManager.getDailyLimit();
        // A limit of zero or below means unlimited, so the counts are not even loaded.
        if (limit <= 0) return false;

        DatabaseManager.UseLimitData data = getOrLoad(player.getUniqueId());
        data = checkAndResetDaily(player.getUniqueId(), data);
        return data.dailyCount() >= limit;
    }

    public boolean isWeeklyLimitReached(Player player) {
        if (player.hasPermission("rtp.limits.bypass")) return false;
        int limit = ConfigManager.getWeeklyLimit();
        if (limit <= 0) return false;

        DatabaseManager.UseLimitData data = getOrLoad(player.getUniqueId());
        data = checkAndResetWeekly(player.getUniqueId(), data);
        return data.weeklyCount() >= limit;
    }

    public void recordUsage(Player player) {
        if (player.hasPermission("rtp.limits.bypass")) return;

        UUID uuid = player.getUniqueId();
        DatabaseManager.UseLimitData data = getOrLoad(uuid);
        // Rollovers run first so the increment lands in the current period, e.g. a weekly count of
        // 7 from last week becomes 0 and then 1.
        data = checkAndResetDaily(uuid, data);
        data = checkAndResetWeekly(uuid, data);

        DatabaseManager.UseLimitData updated = new DatabaseManager.UseLimitData(
                data.dailyCount() + 1,
                data.weeklyCount() + 1,
                data.lastDailyReset(),
                data.lastWeeklyReset()
        );
        cache.put(uuid, updated);
        database.saveUseLimits(uuid, updated);
    }

    public int getDailyUsage(Player player) {
        if (player.hasPermission("rtp.limits.bypass")) return 0;
        DatabaseManager.UseLimitData data = getOrLoad(player.getUniqueId());
        data = checkAndResetDaily(player.getUniqueId(), data);
        return data.dailyCount();
    }

    private DatabaseManager.UseLimitData getOrLoad(UUID uuid) {
        // On a miss the loaded record is cached, so later calls skip the database.
        return cache.computeIfAbsent(uuid, database::loadUseLimits);
    }

    private DatabaseManager.UseLimitData checkAndResetDaily(UUID uuid, DatabaseManager.UseLimitData data) {
        long now = System.currentTimeMillis();
        LocalDate todayUtc = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate();
        LocalDate lastReset = Instant.ofEpochMilli(data.lastDailyReset()).atZone(ZoneOffset.UTC).toLocalDate();

        // Compares UTC calendar dates, not elapsed time: a reset at 23:59 UTC and a check at 00:01
        // UTC the next day count as a new day, so the daily count becomes 0 and the reset time
        // becomes now, while the weekly fields carry over.
        if (!todayUtc.equals(lastReset)) {
            DatabaseManager.UseLimitData reset = new DatabaseManager.UseLimitData(0, data.weeklyCount(), now, data.lastWeeklyReset());
            cache.put(uuid, reset);
            database.saveUseLimits(uuid, reset);
            return reset;
        }
        return data;
    }

    private DatabaseManager.UseLimitData checkAndResetWeekly(UUID uuid, DatabaseManager.UseLimitData data) {
        long now = System.currentTimeMillis();
        ZonedDateTime nowZdt = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC);
        ZonedDateTime lastZdt = Instant.ofEpochMilli(data.lastWeeklyReset()).atZone(ZoneOffset.UTC);

        // ISO week numbers must be paired with the ISO week-based year
        int nowWeek = nowZdt.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        int lastWeek = lastZdt.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        int nowYear = nowZdt.get(IsoFields.WEEK_BASED_YEAR);
        int lastYear = lastZdt.get(IsoFields.WEEK_BASED_YEAR);

        // Both must match, since a week number alone repeats every year: week 10 of one year and
        // week 10 of the next still trigger a reset.
        if (nowYear != lastYear || nowWeek != lastWeek) {
            DatabaseManager.UseLimitData reset = new DatabaseManager.UseLimitData(data.dailyCount(), 0, data.lastDailyReset(), now);
            cache.put(uuid, reset);
            database.saveUseLimits(uuid, reset);
            return reset;
        }
        return data;
    }

    public void invalidateCache(UUID uuid) {
        cache.remove(uuid);
    }
}
