/*
 * Loads the plugin's YAML configuration into static fields and serves them through static getters,
 * so each setting is parsed once per reload rather than on every lookup. init stores the plugin,
 * writes the bundled default file if none exists and then calls reload. reload must not run before
 * init, because it dereferences the stored plugin. Each reload re-reads the file, replaces the
 * scalar values, and clears and refills the world, blacklist, cooldown-tier and message
 * collections in place. Sound and material names are resolved to enum values here, and names that
 * cannot be parsed are either logged or replaced by fallbacks.
 */
package com.fenvonix.rtpplus.config;

import com.fenvonix.rtpplus.RtpPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds only static state, so every value belongs to the single plugin passed to init.
 */
public class ConfigManager {

    private static RtpPlus plugin;
    private static FileConfiguration config;

    private static String prefix;
    private static int guiSize;
    private static String guiTitle;
    private static Sound guiSound;
    private static Material fillerMaterial;
    private static String fillerName;
    private static List<String> fillerLore;
    /**
     * The final collections are emptied and refilled by reload rather than replaced, so a list or
     * map obtained from a getter before a reload shows the new contents afterwards.
     */
    private static final List<WorldConfig> worldConfigs = new ArrayList<>();
    private static final List<Material> blacklistBlocks = new ArrayList<>();
    private static int maxAttempts;
    private static Sound teleportSound;
    private static Sound successSound;
    private static Sound failSound;
    private static Sound countdownTickSound;

    private static boolean particlesEnabled;
    private static int invincibilitySeconds;

    private static int countdownDuration;
    private static boolean cancelOnMove;
    private static boolean cancelOnDamage;
    private static double moveThreshold;
    private static boolean useBossBar;

    private static boolean titleEnabled;
    private static String titleText;
    private static String subtitleText;
    private static int titleFadeIn;
    private static int titleStay;
    private static int titleFadeOut;

    private static final Map<String, Integer> cooldownTiers = new HashMap<>();
    private static int defaultCooldown;

    private static boolean limitsEnabled;
    private static int dailyLimit;
    private static int weeklyLimit;

    private static final Map<String, String> messages = new HashMap<>();

    /**
     * Must be the first call, since reload and both parse helpers use the stored plugin;
     * saveDefaultConfig runs first so that reloadConfig has a file to read.
     */
    public static void init(RtpPlus pluginInstance) {
        plugin = pluginInstance;
        plugin.saveDefaultConfig();
        reload();
    }

    /**
     * Rebuilds every cached value from the file on disk, using the fallback given with each key
     * when that key is absent. The sound fields become null when the configured name is blank or
     * unknown.
     */
    public static void reload() {
        plugin.reloadConfig();
        config = plugin.getConfig();

        prefix = config.getString("messages.prefix", "<gradient:#ffaa00:#ff5500>[RTP+]</gradient> ");

        guiSize = config.getInt("gui.size", 27);
        guiTitle = config.getString("gui.title", "<gradient:#ffaa00:#ff5500>Random Teleport</gradient>");
        guiSound = safeParseSound(config.getString("gui.sound", "BLOCK_CHEST_OPEN"));
        fillerMaterial = parseMaterial(config.getString("gui.filler.material", "GRAY_STAINED_GLASS_PANE"), Material.GRAY_STAINED_GLASS_PANE);
        fillerName = config.getString("gui.filler.name", " ");
        fillerLore = config.getStringList("gui.filler.lore");

        // Each child section of gui.worlds becomes one WorldConfig named by its key, in the order
        // getKeys returns the keys. A key whose value is not a section is skipped, and a missing
        // gui.worlds section leaves the list empty.
        worldConfigs.clear();
        ConfigurationSection worldsSec = config.getConfigurationSection("gui.worlds");
        if (worldsSec != null) {
            for (String key : worldsSec.getKeys(false)) {
                ConfigurationSection sec = worldsSec.getConfigurationSection(key);
                if (sec == null) continue;
                // Two different fallbacks apply: an absent material key reads as GRASS_BLOCK, but
                // a name that matches no Material gives BARRIER.
                Material mat = parseMaterial(sec.getString("material", "GRASS_BLOCK"), Material.BARRIER);
                List<String> lore = sec.getStringList("lore");
                // Without an explicit permission, each world gets one built from its key; for
                // example, key world_nether gives rtp.world.world_nether.
                String permission = sec.getString("permission", "rtp.world." + key);
                double cost = sec.getDouble("cost", 0);
                // -1 marks that no per-world cooldown is configured. Zero radii and centre
                // coordinates are the defaults when those keys are absent.
                int cooldownOverride = sec.getInt("cooldown-override", -1);
                int minRadius = sec.getInt("min-radius", 0);
                int maxRadius = sec.getInt("max-radius", 0);
                double centerX = sec.getDouble("center-x", 0);
                double centerZ = sec.getDouble("center-z", 0);
                boolean netherRoof = sec.getBoolean("nether-roof-protection", false);

                // The value is upper-cased first, so whitelist and WHITELIST both parse. An
                // unrecognised biome-mode value is dropped without a log entry, and the mode stays
                // NONE.
                WorldConfig.BiomeMode biomeMode = WorldConfig.BiomeMode.NONE;
                try {
                    biomeMode = WorldConfig.BiomeMode.valueOf(sec.getString("biome-mode", "NONE").toUpperCase());
                } catch (IllegalArgumentException ignored) {}

                // Unknown biome names are logged and skipped, so one typo does not discard the
                // rest of the list; the set also ignores duplicates.
                Set<Biome> biomes = new HashSet<>();
                for (String biomeName : sec.getStringList("biomes")) {
                    try {
                        biomes.add(Biome.valueOf(biomeName.toUpperCase()));
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Unknown biome in config for world '" + key + "': " + biomeName);
                    }
                }

                // When the enabled, display-name and slot keys are absent, they default to true,
                // the section key and slot 0.
                worldConfigs.add(new WorldConfig(key, sec.getBoolean("enabled", true),
                        sec.getString("display-name", key), mat, sec.getInt("slot", 0), lore,
                        permission, cost, cooldownOverride, minRadius, maxRadius,
                        centerX, centerZ, biomeMode, biomes, netherRoof));
            }
        }

        // Names that match no Material are dropped without a warning, unlike biomes and sounds.
        // Duplicates are kept, because this is a list.
        blacklistBlocks.clear();
        for (String s : config.getStringList("safety.blacklist-blocks")) {
            Material m = Material.matchMaterial(s.toUpperCase());
            if (m != null)
                blacklistBlocks.add(m);
        }
        maxAttempts = config.getInt("safety.max-attempts", 15);
        teleportSound = safeParseSound(config.getString("safety.teleport-sound", "ENTITY_ENDERMAN_TELEPORT"));
        successSound = safeParseSound(config.getString("safety.success-sound", "ENTITY_PLAYER_LEVELUP"));
        failSound = safeParseSound(config.getString("safety.fail-sound", "ENTITY_VILLAGER_NO"));
        countdownTickSound = safeParseSound(config.getString("safety.countdown-tick-sound", "UI_BUTTON_CLICK"));
        particlesEnabled = config.getBoolean("safety.particles", true);
        invincibilitySeconds = config.getInt("safety.invincibility-seconds", 5);
        countdownDuration = config.getInt("countdown.duration", 3);
        cancelOnMove = config.getBoolean("countdown.cancel-on-move", true);
        cancelOnDamage = config.getBoolean("countdown.cancel-on-damage", true);
        moveThreshold = config.getDouble("countdown.move-threshold", 0.5);
        useBossBar = config.getBoolean("countdown.use-bossbar", true);

        titleEnabled = config.getBoolean("teleport-title.enabled", true);
        titleText = config.getString("teleport-title.title", "<gradient:#55ff55:#55ffaf>✈ Teleported!</gradient>");
        subtitleText = config.getString("teleport-title.subtitle", "<gray>%world% • %x%, %y%, %z%</gray>");
        titleFadeIn = config.getInt("teleport-title.fade-in", 10);
        titleStay = config.getInt("teleport-title.stay", 40);
        titleFadeOut = config.getInt("teleport-title.fade-out", 20);

        // Every key under cooldowns other than default is stored as a tier under its lower-cased
        // name. For example, default: 30 and VIP: 10 give defaultCooldown 30 and tiers {vip=10}.
        cooldownTiers.clear();
        ConfigurationSection cdSec = config.getConfigurationSection("cooldowns");
        if (cdSec != null) {
            // The default of 60 applies both when the section has no default key and, in the else
            // branch, when the section itself is missing.
            defaultCooldown = cdSec.getInt("default", 60);
            for (String key : cdSec.getKeys(false)) {
                if (key.equalsIgnoreCase("default")) continue;
                // Two keys that differ only in case collapse into one entry, with the later one
                // overwriting the earlier. A value that is not an integer is read as 0 by getInt.
                cooldownTiers.put(key.toLowerCase(), cdSec.getInt(key));
            }
        } else {
            defaultCooldown = 60;
        }

        limitsEnabled = config.getBoolean("use-limits.enabled", true);
        dailyLimit = config.getInt("use-limits.daily", 5);
        weeklyLimit = config.getInt("use-limits.weekly", 20);

        // Message keys stay case-sensitive here, unlike cooldown tiers. The prefix key is skipped
        // because it is held in its own field.
        messages.clear();
        ConfigurationSection msgSec = config.getConfigurationSection("messages");
        if (msgSec != null) {
            for (String key : msgSec.getKeys(false)) {
                if (key.equalsIgnoreCase("prefix")) continue;
                messages.put(key, msgSec.getString(key, ""));
            }
        }
    }

    /**
     * Returns null for a blank or unknown name, so callers must check the result before using any
     * configured sound. The name is upper-cased, so entity_player_levelup is accepted.
     */
    private static Sound safeParseSound(String name) {
        if (name == null || name.isBlank()) return null;
        try {
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound in config: " + name);
            return null;
        }
    }

    /**
     * Unlike safeParseSound, an unmatched name here falls back to the given default with no log
     * entry.
     */
    private static Material parseMaterial(String name, Material fallback) {
        if (name == null) return fallback;
        Material m = Material.matchMaterial(name);
        return m != null ? m : fallback;
    }

    public static String getPrefix() { return prefix; }
    public static int getGuiSize() { return guiSize; }
    public static String getGuiTitle() { return guiTitle; }
    public static Sound getGuiSound() { return guiSound; }
    public static Material getFillerMaterial() { return fillerMaterial; }
    public static String getFillerName() { return fillerName; }
    public static List<String> getFillerLore() { return fillerLore; }
    /**
     * Returns the live list that reload clears and refills, so any change a caller makes through
     * it lasts until the next reload.
     */
    public static List<WorldConfig> getWorldConfigs() { return worldConfigs; }
    public static List<Material> getBlacklistBlocks() { return blacklistBlocks; }
    public static int getMaxAttempts() { return maxAttempts; }
    public static Sound getTeleportSound() { return teleportSound; }
    public static Sound getSuccessSound() { return successSound; }
    public static Sound getFailSound() { return failSound; }
    public static Sound getCountdownTickSound() { return countdownTickSound; }
    public static boolean isParticlesEnabled() { return particlesEnabled; }
    public static int getInvincibilitySeconds() { return invincibilitySeconds; }

    /**
     * Looks up a sound by its config path, ignoring case, so "GUI.SOUND" and "gui.sound" both
     * return guiSound. Any other path returns null, as does a path whose sound failed to parse.
     */
    public static Sound getSound(String key) {
        return switch (key.toLowerCase()) {
            case "gui.sound" -> guiSound;
            case "safety.teleport-sound" -> teleportSound;
            case "safety.success-sound" -> successSound;
            case "safety.fail-sound" -> failSound;
            case "safety.countdown-tick-sound" -> countdownTickSound;
            default -> null;
        };
    }

    public static int getCountdownDuration() { return countdownDuration; }
    public static boolean isCancelOnMove() { return cancelOnMove; }
    public static boolean isCancelOnDamage() { return cancelOnDamage; }
    public static double getMoveThreshold() { return moveThreshold; }
    public static boolean isUseBossBar() { return useBossBar; }
    public static boolean isTitleEnabled() { return titleEnabled; }
    public static String getTitleText() { return titleText; }
    public static String getSubtitleText() { return subtitleText; }
    public static int getTitleFadeIn() { return titleFadeIn; }
    public static int getTitleStay() { return titleStay; }
    public static int getTitleFadeOut() { return titleFadeOut; }
    public static Map<String, Integer> getCooldownTiers() { return cooldownTiers; }
    public static int getDefaultCooldown() { return defaultCooldown; }
    public static boolean isLimitsEnabled() { return limitsEnabled; }
    /**
     * When limits are disabled, both limit getters return 0 whatever the file says; for example,
     * daily: 5 with enabled: false reads as 0.
     */
    public static int getDailyLimit() { return limitsEnabled ? dailyLimit : 0; }
    public static int getWeeklyLimit() { return limitsEnabled ? weeklyLimit : 0; }
    /**
     * An absent key yields a red placeholder that names the key instead of null, so callers always
     * receive displayable text.
     */
    public static String getMessage(String key) { return messages.getOrDefault(key, "<red>Missing message: " + key + "</red>"); }
}
