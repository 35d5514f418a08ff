package org.bukkit.block;

/** Stand-in for Paper's Biome: the biomes of the stand-in worlds. */
public enum Biome {
    PLAINS, DESERT, NETHER_WASTES, THE_END
}
