package org.bukkit;

/** Stand-in for Paper's Sound: the names config.yml uses. */
public enum Sound {
    BLOCK_CHEST_OPEN, ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK
}
