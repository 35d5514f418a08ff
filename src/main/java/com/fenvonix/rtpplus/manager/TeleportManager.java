/*
 * Runs the random-teleport flow for a player, from the cost check to the final bookkeeping.
 * startRtp checks the world and balance, reserves any cost in pendingCosts, and starts
 * searchLocation. That method picks a random point, loads its chunk asynchronously, scans the
 * column back on the main thread, and retries until it finds a spot or runs out of attempts. A
 * found spot goes to startCountdown, which ticks once a second and can be cancelled by
 * checkMovement or cancelTeleport, and then to performTeleport, which withdraws the cost,
 * teleports and records history, statistics, usage, cooldown and invincibility. All per-player
 * state lives in the UUID-keyed maps below, and each exit path clears the entries it owns.
 */
package com.fenvonix.rtpplus.manager;

import com.fenvonix.rtpplus.RtpPlus;
import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.config.WorldConfig;
import com.fenvonix.rtpplus.hook.VaultHook;
import com.fenvonix.rtpplus.util.ColorUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TeleportManager {

    private final RtpPlus plugin;
    private final CooldownManager cooldownManager;
    private final HistoryManager historyManager;
    private final StatisticsManager statisticsManager;
    private final UsageLimitManager usageLimitManager;

    /**
     * Holds the running countdown task for each player. Presence here is what isTeleporting
     * reports, and cancelTeleport and cleanup remove it.
     */
    private final Map<UUID, BukkitTask> activeCountdowns = new HashMap<>();
    /**
     * Holds the player's position when the countdown started, used as the baseline by
     * checkMovement. With no entry, movement is ignored.
     */
    private final Map<UUID, Location> initialLocations = new HashMap<>();
    /**
     * Kept so that a cancel can hide the bar, because cancelTeleport does not have the local
     * reference held by the countdown task.
     */
    private final Map<UUID, BossBar> activeBossBars = new HashMap<>();
    /**
     * Holds the epoch-millisecond time at which post-teleport invincibility ends. Entries are
     * removed lazily by isInvincible.
     */
    private final Map<UUID, Long> invincibilityEnds = new HashMap<>();
    /**
     * Holds the cost reserved between the balance check in startRtp and the withdrawal in
     * performTeleport. It is removed on logout, on search failure, on cancel or at withdrawal.
     */
    private final Map<UUID, Double> pendingCosts = new HashMap<>();

    /**
     * Reasons for teleportation cancellation
     */
    public enum CancelReason {
        /**
         * Only chooses which cancellation message is sent. Any value other than MOVE gets the
         * damage message.
         */
        MOVE, DAMAGE
    }

    public TeleportManager(RtpPlus plugin, CooldownManager cooldownManager,
            HistoryManager historyManager, StatisticsManager statisticsManager,
            UsageLimitManager usageLimitManager) {
        this.plugin = plugin;
        this.cooldownManager = cooldownManager;
        this.historyManager = historyManager;
        this.statisticsManager = statisticsManager;
        this.usageLimitManager = usageLimitManager;
    }

    public boolean isTeleporting(Player player) {
        // True only during the countdown phase. The location search never adds an entry, and a
        // countdown of zero or less skips the map entirely.
        return activeCountdowns.containsKey(player.getUniqueId());
    }

    /**
     * Checks if a player has active invincibility after teleporting.
     * 
     * @param player Player to check
     * @return true if currently invincible
     */
    public boolean isInvincible(Player player) {
        Long endTime = invincibilityEnds.get(player.getUniqueId());
        if (endTime == null) return false;
        // Uses a strict comparison, so the player is still invincible at the exact end
        // millisecond. An expired entry is dropped on the first check after it ends.
        if (System.currentTimeMillis() > endTime) {
            invincibilityEnds.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    /**
     * Cancels an active teleport countdown.
     * 
     * @param player Player to cancel for
     * @param reason The reason for cancellation
     */
    public void cancelTeleport(Player player, CancelReason reason) {
        UUID uuid = player.getUniqueId();
        // The rest of the method runs only if a countdown was registered. A second call, or a call
        // during the search phase, does nothing and sends no message.
        BukkitTask task = activeCountdowns.remove(uuid);
        if (task != null) {
            task.cancel();
            initialLocations.remove(uuid);
            pendingCosts.remove(uuid);

            BossBar bossBar = activeBossBars.remove(uuid);
            if (bossBar != null) {
                player.hideBossBar(bossBar);
            }

            String msgKey = reason == CancelReason.MOVE ? "teleport-cancelled-move" : "teleport-cancelled-damage";
            player.sendMessage(ColorUtil.parse(
                    ConfigManager.getPrefix() + ConfigManager.getMessage(msgKey)));

            Sound failSound = ConfigManager.getSound("safety.fail-sound");
            if (failSound != null) {
                player.playSound(player.getLocation(), failSound, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Initiates a teleport countdown and search process.
     * 
     * @param player Player to teleport
     * @param worldConfig Destination configuration
     * @param cooldownSeconds Cooldown to apply after success
     */
    public void startRtp(Player player, WorldConfig worldConfig, int cooldownSeconds) {
        // Returns null when the named world is not loaded, and the request then ends before any
        // cost is reserved.
        World world = Bukkit.getWorld(worldConfig.getName());

        if (world == null) {
            player.sendMessage(ColorUtil.parse(
                    ConfigManager.getPrefix() + ConfigManager.getMessage("invalid-world")));
            return;
        }

        double cost = worldConfig.getCost();
        // A cost is enforced only when an economy is hooked. Without one, a world with cost 50
        // still teleports for free and nothing is reserved.
        if (cost > 0 && VaultHook.hasEconomy()) {
            String costFormatted = formatCost(cost);
            if (!VaultHook.getEconomy().has(player, cost)) {
                String msg = ConfigManager.getMessage("not-enough-money")
                        .replace("%cost%", costFormatted)
                        .replace("%world%", stripMiniMessage(worldConfig.getDisplayName()));
                player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));

                Sound failSound = ConfigManager.getSound("safety.fail-sound");
                if (failSound != null) {
                    player.playSound(player.getLocation(), failSound, 1.0f, 1.0f);
                }
                return;
            }
            // The balance is checked here. The withdrawal happens later in performTeleport.
            pendingCosts.put(player.getUniqueId(), cost);
        }

        player.sendMessage(ColorUtil.parse(
                ConfigManager.getPrefix() + ConfigManager.getMessage("searching-location")));

        // The search starts at attempt 1, and each retry passes attempt + 1.
        searchLocation(player, world, worldConfig, 1, cooldownSeconds);
    }

    /**
     * Checks if player has moved beyond the threshold during countdown.
     * 
     * @param player Player to check
     * @param currentLoc Current location
     */
    public void checkMovement(Player player, Location currentLoc) {
        // A null here means no countdown is active, for example during the search phase, so
        // movement does not matter.
        Location init = initialLocations.get(player.getUniqueId());
        if (init == null)
            return;

        // A change of world cancels whatever the distance. Bukkit's distanceSquared would also
        // throw for locations in different worlds.
        if (init.getWorld() != currentLoc.getWorld()) {
            cancelTeleport(player, CancelReason.MOVE);
            return;
        }

        double threshold = ConfigManager.getMoveThreshold();
        // Compares squared values to avoid a square root. With a threshold of 1.5 the limit is
        // 2.25, so a move of one block in both x and z (2.0) is allowed.
        if (init.distanceSquared(currentLoc) > (threshold * threshold)) {
            cancelTeleport(player, CancelReason.MOVE);
        }
    }

    /**
     * Recursive asynchronous search for a safe teleport location.
     */
    private void searchLocation(Player player, World world, WorldConfig worldConfig, int attempt, int cooldownSeconds) {
        // If the player logs off mid-search, the chain of attempts stops without a message and the
        // reserved cost is released.
        if (!player.isOnline()) {
            pendingCosts.remove(player.getUniqueId());
            return;
        }

        // Attempts count from 1. With maxAttempts 5, calls 1 to 5 search and call 6 reports
        // failure, and with 0 the first call fails at once.
        int maxAttempts = ConfigManager.getMaxAttempts();
        if (attempt > maxAttempts) {
            refundPending(player);
            String msg = ConfigManager.getMessage("teleport-failed")
                    .replace("%max_attempts%", String.valueOf(maxAttempts));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));

            Sound failSound = ConfigManager.getSound("safety.fail-sound");
            if (failSound != null) {
                player.playSound(player.getLocation(), failSound, 1.0f, 1.0f);
            }
            return;
        }

        String actionbar = ConfigManager.getMessage("searching-actionbar")
                .replace("%attempt%", String.valueOf(attempt))
                .replace("%max_attempts%", String.valueOf(maxAttempts));
        player.sendActionBar(ColorUtil.parse(actionbar));

        // Only the x and z of this location are used afterwards, and the y of 64 is never read.
        Location randomLoc = getRandomLocation(world, worldConfig);
        // Shifting right by 4 gives the chunk coordinate with floor division, so block -1 maps to
        // chunk -1 and block 17 to chunk 1.
        int chunkX = randomLoc.getBlockX() >> 4;
        int chunkZ = randomLoc.getBlockZ() >> 4;

        // The chunk loads off the main thread, and runTask brings block reads and the next step
        // back onto the main thread. Retries therefore chain through callbacks rather than through
        // a growing call stack.
        world.getChunkAtAsync(chunkX, chunkZ).thenAccept(chunk -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                Location safeLoc = findSafeLocationAt(world, randomLoc.getBlockX(), randomLoc.getBlockZ(), worldConfig);
                if (safeLoc != null) {
                    startCountdown(player, safeLoc, worldConfig, cooldownSeconds);
                } else {
                    searchLocation(player, world, worldConfig, attempt + 1, cooldownSeconds);
                }
            });
        });
    }

    /**
     * Generates a random coordinate within the configured radius.
     */
    private Location getRandomLocation(World world, WorldConfig wc) {
        double minR = wc.getMinRadius();
        double maxR = wc.getMaxRadius();
        double cx = wc.getCenterX();
        double cz = wc.getCenterZ();

        // A max radius of 0 switches to the world border, using half its size as the radius and
        // its center as the origin. The configured min radius still applies.
        if (maxR == 0) {
            WorldBorder border = world.getWorldBorder();
            maxR = border.getSize() / 2.0;
            cx = border.getCenter().getX();
            cz = border.getCenter().getZ();
        }

        double angle = Math.random() * 2 * Math.PI;
        // Taking the square root of a uniform value over r² spreads points evenly by area across
        // the ring. With minR 100 and maxR 1000, a random value of 0 gives 100, 1 gives 1000, and
        // 0.5 gives sqrt(505000), about 711.
        double r = Math.sqrt(Math.random() * (maxR * maxR - minR * minR) + minR * minR);
        double x = cx + r * Math.cos(angle);
        double z = cz + r * Math.sin(angle);

        return new Location(world, x, 64, z);
    }

    /**
     * Searches a column for a safe surface for teleportation.
     */
    private Location findSafeLocationAt(World world, int x, int z, WorldConfig wc) {
        boolean isNether = world.getEnvironment() == World.Environment.NETHER;
        List<Material> blacklist = ConfigManager.getBlacklistBlocks();

        if (isNether) {
            // The nether scan runs downward from a fixed height to y 10, starting lower at 110
            // when roof protection is on.
            int topY = wc.isNetherRoofProtection() ? 110 : 120;
            for (int y = topY; y >= 10; y--) {
                Block floor = world.getBlockAt(x, y - 1, z);
                Block feet = world.getBlockAt(x, y, z);
                Block head = world.getBlockAt(x, y + 1, z);

                if (wc.isNetherRoofProtection()) {
                    Block roofCheck = world.getBlockAt(x, y + 2, z);
                    // Bedrock two blocks above the feet means the spot sits right under the
                    // ceiling layer, so it is skipped.
                    if (roofCheck.getType() == Material.BEDROCK)
                        continue;
                }

                if (isSafe(floor, feet, head, blacklist, world, wc)) {
                    // Adding 0.5 puts the player in the middle of the block rather than on its
                    // corner.
                    return new Location(world, x + 0.5, y, z + 0.5);
                }
            }
        } else {
            int highestY = world.getHighestBlockYAt(x, z);
            // Checks eight feet levels around the surface. With highestY 70 it tries y 72 down to
            // 65, and since the floor is at y - 1, y 71 is the first candidate standing on the top
            // block.
            for (int y = highestY + 2; y >= highestY - 5; y--) {
                Block floor = world.getBlockAt(x, y - 1, z);
                Block feet = world.getBlockAt(x, y, z);
                Block head = world.getBlockAt(x, y + 1, z);

                if (isSafe(floor, feet, head, blacklist, world, wc)) {
                    return new Location(world, x + 0.5, y, z + 0.5);
                }
            }
        }
        // A null result makes searchLocation move on to the next attempt.
        return null;
    }

    private boolean isSafe(Block floor, Block feet, Block head, List<Material> blacklist, World world,
            WorldConfig wc) {
        // The floor must be solid and not blacklisted, and the feet and head blocks must be
        // passable and not blacklisted.
        if (!floor.getType().isSolid())
            return false;
        if (blacklist.contains(floor.getType()))
            return false;
        if (!feet.isPassable() || !head.isPassable())
            return false;
        if (blacklist.contains(feet.getType()) || blacklist.contains(head.getType()))
            return false;

        // Solid area check (min 2 neighbors)
        BlockFace[] neighbors = { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
        // Counts solid, non-blacklisted blocks beside the floor in the four horizontal directions.
        // A floor block with fewer than two, such as a lone pillar, is rejected.
        int solidNeighbors = 0;
        for (BlockFace face : neighbors) {
            Block adj = floor.getRelative(face);
            if (adj.getType().isSolid() && !blacklist.contains(adj.getType()))
                solidNeighbors++;
        }
        if (solidNeighbors < 2)
            return false;

        // World Border & Biome check
        if (!feet.getLocation().getWorld().getWorldBorder().isInside(feet.getLocation()))
            return false;

        // The biome filter applies only when a mode is set and the list is non-empty, so an empty
        // whitelist allows every biome.
        if (wc.getBiomeMode() != WorldConfig.BiomeMode.NONE && !wc.getBiomes().isEmpty()) {
            Biome biome = world.getBiome(feet.getX(), feet.getY(), feet.getZ());
            boolean inList = wc.getBiomes().contains(biome);
            if (wc.getBiomeMode() == WorldConfig.BiomeMode.BLACKLIST && inList)
                return false;
            if (wc.getBiomeMode() == WorldConfig.BiomeMode.WHITELIST && !inList)
                return false;
        }

        return true;
    }

    private void startCountdown(Player player, Location targetLoc, WorldConfig worldConfig, int cooldownSeconds) {
        UUID uuid = player.getUniqueId();
        int duration = ConfigManager.getCountdownDuration();

        // A duration of zero or less teleports at once without registering a countdown, so
        // movement and damage cannot cancel it.
        if (duration <= 0) {
            performTeleport(player, targetLoc, worldConfig, cooldownSeconds);
            return;
        }

        // A separate copy of the position serves as the fixed baseline for checkMovement.
        initialLocations.put(uuid, player.getLocation().clone());

        final BossBar finalBar;
        if (ConfigManager.isUseBossBar()) {
            String barMsg = ConfigManager.getMessage("countdown-bossbar")
                    .replace("%time%", String.valueOf(duration));
            // Progress starts full and shrinks as the countdown runs.
            finalBar = BossBar.bossBar(ColorUtil.parse(barMsg), 1.0f, BossBar.Color.YELLOW, BossBar.Overlay.PROGRESS);
            player.showBossBar(finalBar);
            activeBossBars.put(uuid, finalBar);
        } else {
            finalBar = null;
        }

        // The task runs every 20 ticks starting with remaining = duration. With a duration of 3 it
        // shows 3, 2 and 1, and the fourth run, about 3 seconds in, teleports.
        BukkitTask task = new BukkitRunnable() {
            int remaining = duration;

            @Override
            public void run() {
                // On logout, the task stops, its state is cleared and the reserved cost is dropped
                // without any withdrawal.
                if (!player.isOnline()) {
                    cancel();
                    cleanup(uuid, finalBar, player);
                    pendingCosts.remove(uuid);
                    return;
                }

                if (remaining <= 0) {
                    cancel();
                    cleanup(uuid, finalBar, player);
                    performTeleport(player, targetLoc, worldConfig, cooldownSeconds);
                    return;
                }

                // The boss bar setting is read again on every tick. If there is no bar, the action
                // bar shows the time instead.
                if (ConfigManager.isUseBossBar() && finalBar != null) {
                    String msg = ConfigManager.getMessage("countdown-bossbar")
                            .replace("%time%", String.valueOf(remaining));
                    finalBar.name(ColorUtil.parse(msg));
                    // The fraction of time left, clamped to 0..1. With a duration of 5 and 2
                    // remaining it is 0.4.
                    finalBar.progress(Math.max(0, Math.min(1, (float) remaining / duration)));
                } else {
                    String msg = ConfigManager.getMessage("countdown-actionbar")
                            .replace("%time%", String.valueOf(remaining));
                    player.sendActionBar(ColorUtil.parse(msg));
                }

                Sound tickSound = ConfigManager.getSound("safety.countdown-tick-sound");
                if (tickSound != null)
                    player.playSound(player.getLocation(), tickSound, 0.5f, 1.0f);

                if (ConfigManager.isParticlesEnabled()) {
                    player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0, 1, 0), 15, 0.3, 0.5,
                            0.3, 0.05);
                }

                remaining--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // Stored so that isTeleporting, cancelTeleport and the task's own cleanup can find it.
        activeCountdowns.put(uuid, task);
    }

    /**
     * Leaves pendingCosts alone. The caller decides whether the cost is dropped (logout) or
     * consumed by performTeleport.
     */
    private void cleanup(UUID uuid, BossBar bar, Player player) {
        activeCountdowns.remove(uuid);
        initialLocations.remove(uuid);
        activeBossBars.remove(uuid);
        if (bar != null)
            player.hideBossBar(bar);
    }

    private void performTeleport(Player player, Location targetLoc, WorldConfig worldConfig, int cooldownSeconds) {
        Sound startSound = ConfigManager.getSound("safety.teleport-sound");
        if (startSound != null)
            player.playSound(player.getLocation(), startSound, 1.0f, 1.0f);

        // The reserved cost is withdrawn before the async teleport result is known. If the balance
        // no longer holds it, there is no teleport.
        Double cost = pendingCosts.remove(player.getUniqueId());
        // The cost is null when none was reserved, that is for a free world or when no economy was
        // present at startRtp.
        if (cost != null && cost > 0 && VaultHook.hasEconomy()
                && !VaultHook.getEconomy().withdrawPlayer(player, cost).transactionSuccess()) {
            String msg = ConfigManager.getMessage("not-enough-money")
                    .replace("%cost%", formatCost(cost))
                    .replace("%world%", stripMiniMessage(worldConfig.getDisplayName()));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            return;
        }

        // The future yields whether the teleport happened. A false result returns the withdrawn
        // cost and sends the failure message.
        player.teleportAsync(targetLoc).thenAccept(success -> {
            if (!success) {
                // The withdrawn cost goes back.
                if (cost != null && cost > 0 && VaultHook.hasEconomy()) {
                    VaultHook.getEconomy().depositPlayer(player, cost);
                }
                player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("teleport-failed")));
                return;
            }

            Sound successSound = ConfigManager.getSound("safety.success-sound");
            if (successSound != null)
                player.playSound(targetLoc, successSound, 1.0f, 1.0f);

            if (ConfigManager.isParticlesEnabled()) {
                targetLoc.getWorld().spawnParticle(Particle.EXPLOSION, targetLoc.clone().add(0, 1, 0), 3, 0.5, 0.5,
                        0.5, 0.1);
                targetLoc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, targetLoc.clone().add(0, 1, 0), 20, 1.0,
                        1.0, 1.0, 0);
            }

            // %.0f rounds half up, so a centered x of 120.5 shows as 121 and -120.5 as -121.
            String successMsg = ConfigManager.getMessage("teleport-success")
                    .replace("%x%", String.format("%.0f", targetLoc.getX()))
                    .replace("%y%", String.format("%.0f", targetLoc.getY()))
                    .replace("%z%", String.format("%.0f", targetLoc.getZ()))
                    .replace("%world%", targetLoc.getWorld().getName());
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + successMsg));

            if (ConfigManager.isTitleEnabled()) {
                String titleStr = ConfigManager.getTitleText();
                String subtitleStr = ConfigManager.getSubtitleText()
                        .replace("%world%", targetLoc.getWorld().getName())
                        .replace("%x%", String.format("%.0f", targetLoc.getX()))
                        .replace("%y%", String.format("%.0f", targetLoc.getY()))
                        .replace("%z%", String.format("%.0f", targetLoc.getZ()));

                // The title times are configured in ticks and multiplied by 50 ms per tick, so 20
                // ticks becomes 1000 ms.
                player.showTitle(Title.title(ColorUtil.parse(titleStr), ColorUtil.parse(subtitleStr),
                        Title.Times.times(Duration.ofMillis(ConfigManager.getTitleFadeIn() * 50L),
                                Duration.ofMillis(ConfigManager.getTitleStay() * 50L),
                                Duration.ofMillis(ConfigManager.getTitleFadeOut() * 50L))));
            }

            int invincSeconds = ConfigManager.getInvincibilitySeconds();
            if (invincSeconds > 0) {
                // The end time is stored in milliseconds, so 3 seconds becomes now + 3000 and is
                // checked by isInvincible.
                invincibilityEnds.put(player.getUniqueId(), System.currentTimeMillis() + (invincSeconds * 1000L));
                String invincMsg = ConfigManager.getMessage("invincibility-start")
                        .replace("%seconds%", String.valueOf(invincSeconds));
                player.sendActionBar(ColorUtil.parse(invincMsg));
            }

            // This bookkeeping runs only after a successful teleport. A failed search or teleport
            // records no history or usage and starts no cooldown.
            historyManager.record(player, targetLoc);
            statisticsManager.recordTeleport(worldConfig.getName());
            usageLimitManager.recordUsage(player);
            cooldownManager.applyCooldown(player, worldConfig.getName(), cooldownSeconds);
        });
    }

    /**
     * Only called when the search runs out of attempts. The reserved cost was never withdrawn, so
     * releasing it leaves the balance as it was. Does nothing if no cost was reserved.
     */
    private void refundPending(Player player) {
        Double cost = pendingCosts.remove(player.getUniqueId());
        // The message is sent only when a positive cost was reserved and an economy is still
        // hooked.
        if (cost != null && cost > 0 && VaultHook.hasEconomy()) {
            String msg = ConfigManager.getMessage("teleport-refunded")
                    .replace("%cost%", formatCost(cost));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
        }
    }

    private String formatCost(double cost) {
        if (VaultHook.hasEconomy()) {
            return VaultHook.getEconomy().format(cost);
        }
        // Formats whole amounts without decimals, so 25.0 becomes "$25" and 12.5 becomes "$12.5".
        return "$" + (cost % 1 == 0 ? String.valueOf((int) cost) : String.valueOf(cost));
    }

    private String stripMiniMessage(String input) {
        // Removes every angle-bracket tag for plain-text messages, turning "<gold>Nether</gold>"
        // into "Nether".
        return input.replaceAll("<[^>]*>", "");
    }
}
