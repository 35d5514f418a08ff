/*
 * Holds the settings of one teleport destination, as ConfigManager reads them from a gui.worlds
 * entry. These cover the display item, access permission and cost, cooldown override, search radii
 * and centre, biome filter and nether roof option. Every field is set once in the constructor and
 * exposed through a getter, and there are no setters. However, the lore list and biome set are
 * stored and returned as the same objects the caller passed in, so changes made to those objects
 * are visible here.
 */
package com.fenvonix.rtpplus.config;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Biome;

public class WorldConfig {

    /**
     * ConfigManager assigns NONE when biome-mode is absent or is not one of these three names.
     */
    public enum BiomeMode {
        NONE, WHITELIST, BLACKLIST
    }

    private final String name;
    private final boolean enabled;
    private final String displayName;
    private final Material material;
    private final int slot;
    private final List<String> lore;
    private final String permission;
    private final double cost;
    /**
     * Holds -1 when the config sets no cooldown-override, because ConfigManager supplies that
     * default.
     */
    private final int cooldownOverride;
    private final int minRadius;
    private final int maxRadius;
    private final double centerX;
    private final double centerZ;
    private final BiomeMode biomeMode;
    private final Set<Biome> biomes;
    private final boolean netherRoofProtection;

    /**
     * Copies every argument without checking it, so each value is stored exactly as ConfigManager
     * parsed it.
     */
    public WorldConfig(String name, boolean enabled, String displayName, Material material, int slot,
                       List<String> lore, String permission, double cost, int cooldownOverride,
                       int minRadius, int maxRadius, double centerX, double centerZ,
                       BiomeMode biomeMode, Set<Biome> biomes, boolean netherRoofProtection) {
        this.name = name;
        this.enabled = enabled;
        this.displayName = displayName;
        this.material = material;
        this.slot = slot;
        this.lore = lore;
        this.permission = permission;
        this.cost = cost;
        this.cooldownOverride = cooldownOverride;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.biomeMode = biomeMode;
        this.biomes = biomes;
        this.netherRoofProtection = netherRoofProtection;
    }

    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
    public String getDisplayName() { return displayName; }
    public Material getMaterial() { return material; }
    public int getSlot() { return slot; }
    public List<String> getLore() { return lore; }
    public String getPermission() { return permission; }
    public double getCost() { return cost; }
    public int getCooldownOverride() { return cooldownOverride; }
    public int getMinRadius() { return minRadius; }
    public int getMaxRadius() { return maxRadius; }
    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }
    public BiomeMode getBiomeMode() { return biomeMode; }
    public Set<Biome> getBiomes() { return biomes; }
    public boolean isNetherRoofProtection() { return netherRoofProtection; }
}
