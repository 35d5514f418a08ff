package org.bukkit;

/** Stand-in for Paper's Location: a point in a world. */
public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public double distanceSquared(Location other) {
        if (other.world != world) throw new IllegalArgumentException("Cannot measure distance between worlds");
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    /**
     * Gives the world name and coordinates to one decimal, unlike Paper, whose Location text lists
     * each field by name.
     */
    @Override
    public String toString() { return String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f", world.getName(), x, y, z); }
}
