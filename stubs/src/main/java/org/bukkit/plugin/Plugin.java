package org.bukkit.plugin;

/** Stand-in for Paper's Plugin: a type only. */
public interface Plugin {
}
