package org.bukkit.inventory;

/** Stand-in for Paper's ItemFlag: tooltip lines an item may hide. */
public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}
