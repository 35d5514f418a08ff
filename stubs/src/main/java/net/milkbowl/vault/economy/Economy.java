package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Economy: the members a plugin calls on the economy provider. */
public interface Economy {
    boolean has(Player player, double amount);

    /** Takes the amount if the balance holds it; the response says whether it did. */
    EconomyResponse withdrawPlayer(Player player, double amount);

    EconomyResponse depositPlayer(Player player, double amount);

    String format(double amount);
}
