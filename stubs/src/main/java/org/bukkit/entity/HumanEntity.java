package org.bukkit.entity;

/** Stand-in for Paper's HumanEntity: a type only. */
public interface HumanEntity extends Entity {
}
