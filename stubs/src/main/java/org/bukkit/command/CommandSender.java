package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Stand-in for Paper's CommandSender: a player or the console. */
public interface CommandSender extends Audience {
    boolean hasPermission(String name);

    String getName();
}
