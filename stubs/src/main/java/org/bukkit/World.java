package org.bukkit;

import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Stand-in for a Paper world. Its blocks are computed from their coordinates (see Block), its
 * biomes here: in "world" bands 128 blocks wide alternate between plains and desert.
 */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    static final int MIN_HEIGHT = -64;
    static final int MAX_HEIGHT = 319;

    private final String name;
    private final Environment environment;
    private final WorldBorder border = new WorldBorder(this);

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return border; }

    /** The terrain is computed, so a chunk is always loaded at once. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) { return CompletableFuture.completedFuture(new Chunk()); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_HEIGHT; y > MIN_HEIGHT; y--) {
            if (getBlockAt(x, y, z).getType() != Material.AIR) return y;
        }
        return MIN_HEIGHT;
    }

    public Biome getBiome(int x, int y, int z) {
        return switch (environment) {
            case NORMAL -> Math.floorMod(Math.floorDiv(x, 128), 2) == 0 ? Biome.PLAINS : Biome.DESERT;
            case NETHER -> Biome.NETHER_WASTES;
            case THE_END -> Biome.THE_END;
        };
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        Bukkit.getServer().print(name, "particles: " + particle + " x" + count + " at " + location);
    }
}
