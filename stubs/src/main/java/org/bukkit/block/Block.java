package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for a Paper block. Its type is computed from its coordinates: "world" has its surface
 * at y 64 (grass over dirt, sand in the desert) with 6 by 6 pools of water every 32 blocks;
 * "world_nether" has a bedrock floor at 0 and roof at 127, netherrack up to 40 and air above it;
 * "world_the_end" has an end-stone island of radius 100 around 0,0 from y 50 to 60, void beyond.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return switch (world.getEnvironment()) {
            case NORMAL -> {
                if (y > 64) yield Material.AIR;
                if (y == -64) yield Material.BEDROCK;
                boolean pool = Math.floorMod(x, 32) < 6 && Math.floorMod(z, 32) < 6;
                if (pool && y >= 63) yield Material.WATER;
                if (y < 62) yield Material.STONE;
                if (world.getBiome(x, y, z) == Biome.DESERT) yield Material.SAND;
                yield y == 64 ? Material.GRASS_BLOCK : Material.DIRT;
            }
            case NETHER -> y == 0 || y == 127 ? Material.BEDROCK
                    : y > 0 && y <= 40 ? Material.NETHERRACK : Material.AIR;
            case THE_END -> (long) x * x + (long) z * z <= 100 * 100 && y >= 50 && y <= 60
                    ? Material.END_STONE : Material.AIR;
        };
    }

    public boolean isPassable() { return !getType().isSolid(); }

    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.modX, y, z + face.modZ); }

    public Location getLocation() { return new Location(world, x, y, z); }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
