package org.bukkit.command;

import org.jetbrains.annotations.NotNull;

/** Stand-in for Paper's CommandExecutor. */
public interface CommandExecutor {
    boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args);
}
