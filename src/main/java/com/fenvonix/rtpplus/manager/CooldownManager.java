package com.fenvonix.rtpplus.manager;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.config.WorldConfig;
import com.fenvonix.rtpplus.database.DatabaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Caches per-player, per-world cooldown expiry times in milliseconds, backed by the database. A
 * player's entries are loaded lazily on their first lookup.
 */
public class CooldownManager {

    private final DatabaseManager database;
    // Per-world cooldowns: UUID -> (World Name -> Expiry Time)
    private final Map<UUID, Map<String, Long>> worldCooldowns = new HashMap<>();

    public CooldownManager(DatabaseManager database) {
        this.database = database;
    }

    /**
     * Check remaining cooldown for a player on a specific world
     *
     * @param player Player to check
     * @param worldName Target world name
     * @return Remaining seconds, 0 if no cooldown
     */
    public int getRemainingCooldown(Player player, String worldName) {
        // Bypass holders always get 0, whatever is stored.
        if (player.hasPermission("rtp.cooldown.bypass")) return 0;

        Map<String, Long> playerCooldowns = getOrLoadCooldowns(player.getUniqueId());
        Long expiry = playerCooldowns.get(worldName);

        if (expiry == null) return 0;

        // Rounding up means the caller never sees 0 while time is left. Example: 5,500 ms
        // remaining gives ceil(5.5) = 6 seconds.
        long remaining = expiry - System.currentTimeMillis();
        // An expired entry is removed from both the cache and the database at read time, so stale
        // rows are cleared lazily.
        if (remaining <= 0) {
            playerCooldowns.remove(worldName);
            database.removeCooldown(player.getUniqueId(), worldName);
            return 0;
        }

        return (int) Math.ceil(remaining / 1000.0);
    }

    /**
     * Check if a player is on ANY cooldown
     * 
     * @param player Player to check
     * @return Remaining seconds of the LONGEST active cooldown, 0 if none
     */
    public int getRemainingCooldown(Player player) {
        if (player.hasPermission("rtp.cooldown.bypass")) return 0;

        Map<String, Long> playerCooldowns = getOrLoadCooldowns(player.getUniqueId());
        long now = System.currentTimeMillis();
        int maxSeconds = 0;

        // Expired entries are skipped here but not removed. Only the per-world lookup purges them.
        for (Map.Entry<String, Long> entry : playerCooldowns.entrySet()) {
            long diff = entry.getValue() - now;
            if (diff > 0) {
                int sec = (int) Math.ceil(diff / 1000.0);
                if (sec > maxSeconds) {
                    maxSeconds = sec;
                }
            }
        }
        return maxSeconds;
    }

    /**
     * Apply cooldown to player for specific world
     * 
     * @param player Player to cooldown
     * @param worldName Target world
     * @param cooldownSeconds Duration to apply
     */
    public void applyCooldown(Player player, String worldName, int cooldownSeconds) {
        // A duration of zero or less stores nothing, so a bypass result of 0 leaves no record.
        if (cooldownSeconds <= 0) return;

        // The long literal keeps the multiplication in long arithmetic. An int product would
        // overflow above 2,147,483 seconds.
        long endTime = System.currentTimeMillis() + (cooldownSeconds * 1000L);
        Map<String, Long> playerCooldowns = getOrLoadCooldowns(player.getUniqueId());
        playerCooldowns.put(worldName, endTime);

        database.savePlayerCooldown(player.getUniqueId(), worldName, endTime);
    }

    /**
     * Get cooldown duration in seconds for player
     *
     * @param player Player to check
     * @param worldConfig Target world configuration
     * @return Cooldown seconds
     */
    public int getCooldownSeconds(Player player, WorldConfig worldConfig) {
        // Check for bypass
        if (player.hasPermission("rtp.cooldown.bypass")) {
            return 0;
        }

        // Check world override
        int worldOverride = worldConfig.getCooldownOverride();
        // Any non-negative override wins, including 0. A negative value means no override.
        if (worldOverride >= 0) {
            return worldOverride;
        }

        // Check tier-based permissions
        int lowestCooldown = -1;
        Map<String, Integer> tiers = ConfigManager.getCooldownTiers();

        for (Map.Entry<String, Integer> entry : tiers.entrySet()) {
            String permission = "rtp.cooldown." + entry.getKey();
            if (player.hasPermission(permission)) {
                int value = entry.getValue();
                // The lowest value among all tiers the player holds wins. -1 means no tier
                // matched, which falls back to the default.
                if (lowestCooldown == -1 || value < lowestCooldown) {
                    lowestCooldown = value;
                }
            }
        }

        return lowestCooldown != -1 ? lowestCooldown : ConfigManager.getDefaultCooldown();
    }

    /**
     * Only the cache is cleared. Database rows remain and are reloaded on the next lookup.
     */
    public void clearCooldowns() {
        worldCooldowns.clear();
    }

    private Map<String, Long> getOrLoadCooldowns(UUID uuid) {
        // The database is read once per UUID. After that, the cached map is returned and changed
        // in place.
        return worldCooldowns.computeIfAbsent(uuid, database::loadPlayerCooldowns);
    }
}
