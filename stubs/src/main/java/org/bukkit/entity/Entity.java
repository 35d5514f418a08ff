package org.bukkit.entity;

/** Stand-in for Paper's Entity: a type only. */
public interface Entity {
}
