/*
 * Answers PlaceholderAPI requests under the rtpplus identifier by asking CooldownManager for a
 * remaining cooldown, either the player's longest one or that of the world named after cooldown_.
 * Author and version come from the plugin's description.
 */
package com.fenvonix.rtpplus.hook;

import com.fenvonix.rtpplus.RtpPlus;
import com.fenvonix.rtpplus.manager.CooldownManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * %rtpplus_cooldown% gives the longest cooldown the player has left, in seconds;
 * %rtpplus_cooldown_<world>% gives that world's.
 */
public class PapiExpansion extends PlaceholderExpansion {

    private final RtpPlus plugin;
    private final CooldownManager cooldownManager;

    public PapiExpansion(RtpPlus plugin, CooldownManager cooldownManager) {
        this.plugin = plugin;
        this.cooldownManager = cooldownManager;
    }

    @Override
    public String getIdentifier() { return "rtpplus"; }

    @Override
    public String getAuthor() { return String.join(", ", plugin.getDescription().getAuthors()); }

    @Override
    public String getVersion() { return plugin.getDescription().getVersion(); }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // A request with no player gives an empty text.
        if (player == null) return "";
        if (params.equals("cooldown")) {
            return String.valueOf(cooldownManager.getRemainingCooldown(player));
        }
        if (params.startsWith("cooldown_")) {
            // Everything after cooldown_ is passed on as the world name, so
            // %rtpplus_cooldown_world_nether% asks about world_nether.
            return String.valueOf(cooldownManager.getRemainingCooldown(player, params.substring("cooldown_".length())));
        }
        // Other parameters return null, and the tests show such a placeholder left in the text as
        // written.
        return null;
    }
}
