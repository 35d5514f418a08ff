package org.bukkit.event;

/** Stand-in for Paper's Listener: a type whose @EventHandler methods get events. */
public interface Listener {
}
