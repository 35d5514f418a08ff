package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

/** Stand-in for PlaceholderAPI's PlaceholderExpansion: answers %identifier_params% once registered. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %identifier_params% for the player, or null when the params are unknown. */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() {
        PlaceholderAPI.register(this);
        return true;
    }
}
