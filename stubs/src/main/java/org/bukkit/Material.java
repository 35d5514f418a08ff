package org.bukkit;

/** Stand-in for Paper's Material: the blocks of the stand-in worlds and the items config.yml names. */
public enum Material {
    AIR(false), WATER(false), LAVA(false), FIRE(false),
    STONE, DIRT, GRASS_BLOCK, SAND, BEDROCK, NETHERRACK, END_STONE, MAGMA_BLOCK, CACTUS, BARRIER,
    GRAY_STAINED_GLASS_PANE;

    private final boolean solid;

    Material() { this(true); }
    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    /** Accepts any case and a minecraft: prefix; null when nothing matches. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
