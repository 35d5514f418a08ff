package org.bukkit;

/** Stand-in for Paper's Particle. */
public enum Particle {
    PORTAL, EXPLOSION, HAPPY_VILLAGER
}
