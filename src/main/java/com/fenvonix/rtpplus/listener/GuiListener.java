/*
 * Handles clicks and drags in the world-selection menu. Any click in a menu recognised by its
 * holder is cancelled, so no item can be moved. A click on a slot mapped to a world closes the
 * menu and runs checks in order: permission, an RTP already under way, the per-world cooldown,
 * then the daily and weekly limits. The first failing check messages the player and stops. Only
 * when all pass does it hand off to the teleport manager with that world's cooldown length.
 */
package com.fenvonix.rtpplus.listener;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.config.WorldConfig;
import com.fenvonix.rtpplus.gui.RtpInventoryHolder;
import com.fenvonix.rtpplus.manager.CooldownManager;
import com.fenvonix.rtpplus.manager.TeleportManager;
import com.fenvonix.rtpplus.manager.UsageLimitManager;
import com.fenvonix.rtpplus.util.ColorUtil;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class GuiListener implements Listener {
    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final UsageLimitManager usageLimitManager;

    public GuiListener(TeleportManager teleportManager, CooldownManager cooldownManager, UsageLimitManager usageLimitManager) {
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.usageLimitManager = usageLimitManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inv = event.getInventory();
        // The holder type is the only mark of this menu; other inventories pass through untouched.
        if (!(inv.getHolder() instanceof RtpInventoryHolder holder)) return;

        // Cancelling comes before every other check, so clicks on filler, empty slots or the
        // player's own inventory below are blocked too.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Raw slots of the top menu match the slots used when building it. The player's own
        // inventory has raw slots from the menu size upward, which are never mapped, so those
        // clicks return null here.
        int slot = event.getRawSlot();
        WorldConfig worldConfig = holder.getWorld(slot);
        if (worldConfig == null) return;

        // The menu closes before any check, so a failed attempt leaves the player with only the
        // message.
        player.closeInventory();
        
        Sound failSound = ConfigManager.getSound("safety.fail-sound");

        // Check permission
        if (!player.hasPermission(worldConfig.getPermission())) {
            String msg = ConfigManager.getMessage("no-world-permission")
                    .replace("%world%", worldConfig.getDisplayName());
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return;
        }

        // Check if already teleporting
        if (teleportManager.isTeleporting(player)) {
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + ConfigManager.getMessage("already-teleporting")));
            return;
        }

        // Check cooldown
        int cooldownLeft = cooldownManager.getRemainingCooldown(player, worldConfig.getName());
        if (cooldownLeft > 0) {
            String msg = ConfigManager.getMessage("cooldown-active")
                    .replace("%time%", cooldownLeft + "s")
                    .replace("%world%", worldConfig.getDisplayName());
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return;
        }

        // Check daily limit
        if (usageLimitManager.isDailyLimitReached(player)) {
            String msg = ConfigManager.getMessage("daily-limit-reached")
                    .replace("%limit%", String.valueOf(ConfigManager.getDailyLimit()));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return;
        }

        // Check weekly limit
        if (usageLimitManager.isWeeklyLimitReached(player)) {
            String msg = ConfigManager.getMessage("weekly-limit-reached")
                    .replace("%limit%", String.valueOf(ConfigManager.getWeeklyLimit()));
            player.sendMessage(ColorUtil.parse(ConfigManager.getPrefix() + msg));
            if (failSound != null) player.playSound(player.getLocation(), failSound, 1f, 1f);
            return;
        }

        // Start RTP
        int cooldownSeconds = cooldownManager.getCooldownSeconds(player, worldConfig);
        teleportManager.startRtp(player, worldConfig, cooldownSeconds);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof RtpInventoryHolder) {
            event.setCancelled(true);
        }
    }
}
