package org.bukkit;

/** Stand-in for a world border: a square 10,000 blocks wide centred on 0,0. */
public class WorldBorder {
    private final World world;
    private final double size = 10_000;

    WorldBorder(World world) { this.world = world; }

    public double getSize() { return size; }
    public Location getCenter() { return new Location(world, 0, 0, 0); }

    public boolean isInside(Location location) {
        return Math.abs(location.getX()) <= size / 2 && Math.abs(location.getZ()) <= size / 2;
    }
}
