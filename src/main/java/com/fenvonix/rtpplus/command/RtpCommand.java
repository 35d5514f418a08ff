/*
 * Handles the /rtp command and its tab completion. With no arguments it opens the world-selection
 * GUI. A first argument of reload, history, stats or tp selects an admin or info branch, and any
 * other word is taken as a world name for a direct teleport. Each branch checks permissions,
 * replies with configured messages and returns true, so Bukkit never prints the command's usage
 * text. A direct teleport must pass world lookup, world permission, an in-progress check, the
 * cooldown and the daily and weekly limits before startRtp is called. The admin tp branch skips
 * these checks and passes a cooldown of zero.
 */
package com.fenvonix.rtpplus.command;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.config.WorldConfig;
import com.fenvonix.rtpplus.database.DatabaseManager;
import com.fenvonix.rtpplus.gui.WorldSelectGUI;
import com.fenvonix.rtpplus.manager.CooldownManager;
import com.fenvonix.rtpplus.manager.HistoryManager;
import com.fenvonix.rtpplus.manager.StatisticsManager;
import com.fenvonix.rtpplus.manager.TeleportManager;
import com.fenvonix.rtpplus.manager.UsageLimitManager;
import com.fenvonix.rtpplus.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the shared managers created in the plugin's onEnable and keeps no per-player state of its
 * own, so every call reads its current data from those managers.
 */
public class RtpCommand implements CommandExecutor, TabCompleter {

    private final WorldSelectGUI gui;
    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final UsageLimitManager usageLimitManager;
    private final HistoryManager historyManager;
    private final StatisticsManager statisticsManager;

    public RtpCommand(WorldSelectGUI gui, TeleportManager teleportManager, CooldownManager cooldownManager,
                      UsageLimitManager usageLimitManager, HistoryManager historyManager, StatisticsManager statisticsManager) {
        this.gui = gui;
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.usageLimitManager = usageLimitManager;
        this.historyManager = historyManager;
        this.statisticsManager = statisticsManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {

        if (args.length == 0) {
            return handleGui(sender);
        }

        // Subcommands are matched case-insensitively before the fallback, so a configured world
        // named reload, history, stats or tp is dispatched to that subcommand instead of
        // handleDirectTeleport.
        return switch (args[0].toLowerCase()) {
            case "reload" -> handleReload(sender);
            case "history" -> handleHistory(sender, args);
            case "stats"   -> handleStats(sender);
            case "tp"      -> handleForceTp(sender, args);
            default        -> handleDirectTeleport(sender, args[0]);
        };
    }

    /* ==================== GUI ==================== */

    private boolean handleGui(CommandSender sender) {
        // Console and other non-player senders cannot open an inventory, so they get the
        // only-players message instead.
        if (sender instanceof Player player) {
            if (!player.hasPermission("rtp.use")) {
                player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
                return true;
            }
            gui.open(player);
            return true;
        }
        sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("only-players")));
        return true;
    }

    /* ==================== RELOAD ==================== */

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("rtp.reload")) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
            return true;
        }
        // Only ConfigManager is reloaded here; the managers and the database built at startup are
        // not recreated by this command.
        ConfigManager.reload();
        sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("config-reloaded")));
        return true;
    }

    /* ==================== HISTORY ==================== */

    private boolean handleHistory(CommandSender sender, String[] args) {
        Player target;

        // Any second argument switches to the admin lookup, even if it names the sender; arguments
        // after the second are ignored.
        if (args.length >= 2) {
            // /rtp history <player> – admin only
            if (!sender.hasPermission("rtp.admin")) {
                sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
                return true;
            }
            // getPlayerExact matches only an online player by full name, so a name that is not
            // online gets the no-player message.
            target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                String msg = ConfigManager.getMessage("no-player").replace("%player%", args[1]);
                sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
                return true;
            }
        } else {
            // /rtp history – own history
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("only-players")));
                return true;
            }
            if (!player.hasPermission("rtp.history")) {
                player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
                return true;
            }
            target = player;
        }

        // Requests the five most recent entries at most; the printed index is the position in the
        // returned list counted from 1, so the third entry shows %index% as 3.
        List<DatabaseManager.HistoryEntry> history = historyManager.getHistory(target.getUniqueId(), 5);
        String header = ConfigManager.getMessage("history-header").replace("%player%", target.getName());
        sender.sendMessage(ColorUtil.parse(header));

        if (history.isEmpty()) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getMessage("history-empty")));
        } else {
            for (int i = 0; i < history.size(); i++) {
                DatabaseManager.HistoryEntry e = history.get(i);
                // Coordinates are rounded to whole numbers by %.0f, so x = 123.6 prints as 124 and
                // y = 64.4 as 64; the header and entries are sent without the prefix.
                String line = ConfigManager.getMessage("history-entry")
                        .replace("%index%", String.valueOf(i + 1))
                        .replace("%world%", e.world())
                        .replace("%x%", String.format("%.0f", e.x()))
                        .replace("%y%", String.format("%.0f", e.y()))
                        .replace("%z%", String.format("%.0f", e.z()));
                sender.sendMessage(ColorUtil.parse(line));
            }
        }
        return true;
    }

    /* ==================== STATS ==================== */

    private boolean handleStats(CommandSender sender) {
        if (!sender.hasPermission("rtp.admin")) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
            return true;
        }

        // Lines are printed in the iteration order of the returned map, one per world, with the
        // count shown as a plain number.
        Map<String, Long> stats = statisticsManager.getStatistics();
        sender.sendMessage(ColorUtil.parse(ConfigManager.getMessage("stats-header")));

        if (stats.isEmpty()) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getMessage("stats-empty")));
        } else {
            stats.forEach((world, count) -> {
                String line = ConfigManager.getMessage("stats-entry")
                        .replace("%world%", world)
                        .replace("%count%", String.valueOf(count));
                sender.sendMessage(ColorUtil.parse(line));
            });
        }
        return true;
    }

    /* ==================== FORCE TP ==================== */

    private boolean handleForceTp(CommandSender sender, String[] args) {
        if (!sender.hasPermission("rtp.admin")) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
            return true;
        }
        // Both the player and the world argument are needed; the usage hint is a fixed string
        // rather than a configured message.
        if (args.length < 3) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + "<red>Usage: /rtp tp <player> <world></red>"));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            String msg = ConfigManager.getMessage("no-player").replace("%player%", args[1]);
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            return true;
        }

        WorldConfig worldConfig = findWorld(args[2]);
        // Disabled worlds are rejected the same way as unknown names, with the same invalid-world
        // message.
        if (worldConfig == null || !worldConfig.isEnabled()) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("invalid-world")));
            return true;
        }

        // Forced teleports apply no cooldown
        teleportManager.startRtp(target, worldConfig, 0);
        String msg = ConfigManager.getMessage("force-rtp-sent")
                .replace("%player%", target.getName())
                .replace("%world%", worldConfig.getDisplayName());
        sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
        return true;
    }

    /* ==================== DIRECT TELEPORT ==================== */

    private boolean handleDirectTeleport(CommandSender sender, String worldArg) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("only-players")));
            return true;
        }
        if (!player.hasPermission("rtp.use")) {
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("no-permission")));
            return true;
        }

        WorldConfig worldConfig = findWorld(worldArg);
        if (worldConfig == null || !worldConfig.isEnabled()) {
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("invalid-world")));
            return true;
        }

        // The per-world permission node comes from the world's config, so it can only be checked
        // once lookup has succeeded.
        if (!player.hasPermission(worldConfig.getPermission())) {
            String msg = ConfigManager.getMessage("no-world-permission").replace("%world%", worldConfig.getDisplayName());
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            return true;
        }

        // Rejects a new request while one is still running for this player, so two teleports for
        // the same player never start from this command at once.
        if (teleportManager.isTeleporting(player)) {
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("already-teleporting")));
            return true;
        }

        // Looked up once and shared by the three rejection paths below; when it is null those
        // rejections send their message without a sound.
        Sound failSound = ConfigManager.getSound("safety.fail-sound");

        // Cooldown
        int cooldownLeft = cooldownManager.getRemainingCooldown(player, worldConfig.getName());
        if (cooldownLeft > 0) {
            String msg = ConfigManager.getMessage("cooldown-active")
                    .replace("%time%", cooldownLeft + "s")
                    .replace("%world%", worldConfig.getDisplayName());
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return true;
        }

        // Daily limit
        if (usageLimitManager.isDailyLimitReached(player)) {
            String msg = ConfigManager.getMessage("daily-limit-reached")
                    .replace("%limit%", String.valueOf(ConfigManager.getDailyLimit()));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return true;
        }

        // Weekly limit
        if (usageLimitManager.isWeeklyLimitReached(player)) {
            String msg = ConfigManager.getMessage("weekly-limit-reached")
                    .replace("%limit%", String.valueOf(ConfigManager.getWeeklyLimit()));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return true;
        }

        // The cooldown length is computed for this player and world and handed to startRtp; the
        // admin tp path passes 0 instead.
        int cooldownSeconds = cooldownManager.getCooldownSeconds(player, worldConfig);
        teleportManager.startRtp(player, worldConfig, cooldownSeconds);
        return true;
    }

    /* ==================== TAB COMPLETE ==================== */

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String alias, @NotNull String[] args) {
        // Candidates are collected unfiltered first and narrowed by the typed prefix only at the
        // end.
        List<String> completions = new ArrayList<>();

        // First-argument suggestions combine the subcommands the sender may use with enabled
        // worlds the player has permission for. Console senders get no world names.
        if (args.length == 1) {
            if (sender.hasPermission("rtp.reload")) completions.add("reload");
            if (sender.hasPermission("rtp.history") || sender.hasPermission("rtp.admin")) completions.add("history");
            if (sender.hasPermission("rtp.admin")) {
                completions.add("stats");
                completions.add("tp");
            }
            if (sender instanceof Player player && player.hasPermission("rtp.use")) {
                for (WorldConfig w : ConfigManager.getWorldConfigs()) {
                    if (w.isEnabled() && player.hasPermission(w.getPermission())) {
                        completions.add(w.getName());
                    }
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("tp") && sender.hasPermission("rtp.admin")) {
            // The second argument of tp offers every online player's name.
            Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
        } else if (args.length == 3 && args[0].equalsIgnoreCase("tp") && sender.hasPermission("rtp.admin")) {
            // The third argument of tp lists every enabled world without checking any world
            // permission, matching handleForceTp, which does not check it either.
            ConfigManager.getWorldConfigs().stream()
                    .filter(WorldConfig::isEnabled)
                    .forEach(w -> completions.add(w.getName()));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("history") && sender.hasPermission("rtp.admin")) {
            // The history player lookup is suggested only to admins, matching handleHistory, which
            // requires rtp.admin for a second argument.
            Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
        }

        // Keeps candidates whose lowercase form starts with the lowercase last argument; while
        // that argument is still empty, as right after "/rtp ", every candidate passes.
        return completions.stream()
                .filter(c -> c.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .collect(Collectors.toList());
    }

    /* ==================== HELPERS ==================== */

    private WorldConfig findWorld(String input) {
        // Returns the first configured world whose name equals the input ignoring case, or null
        // when none does; callers treat null the same way as a disabled world.
        return ConfigManager.getWorldConfigs().stream()
                .filter(w -> w.getName().equalsIgnoreCase(input))
                .findFirst()
                .orElse(null);
    }
}
