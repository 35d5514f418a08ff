package org.bukkit;

/** Stand-in for a loaded chunk; the plugin only waits for it. */
public class Chunk {
}
