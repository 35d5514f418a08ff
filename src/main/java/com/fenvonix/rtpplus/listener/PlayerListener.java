package com.fenvonix.rtpplus.listener;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.manager.TeleportManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels a countdown when its player moves or takes damage, and cancels damage during the
 * invincibility that follows a teleport.
 */
public class PlayerListener implements Listener {
    private final TeleportManager teleportManager;

    public PlayerListener(TeleportManager teleportManager) {
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (ConfigManager.isCancelOnMove() && teleportManager.isTeleporting(player)) {
            teleportManager.checkMovement(player, event.getTo());
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Invincibility wins, so a countdown is never cancelled by damage that did not happen.
        if (teleportManager.isInvincible(player)) {
            event.setCancelled(true);
            return;
        }
        if (ConfigManager.isCancelOnDamage() && teleportManager.isTeleporting(player)) {
            teleportManager.cancelTeleport(player, TeleportManager.CancelReason.DAMAGE);
        }
    }
}
