package com.fenvonix.rtpplus.hook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Static access to the economy that Vault's ServicesManager registration provides. Without one,
 * world costs are ignored.
 */
public class VaultHook {

    private static Economy economy;

    /**
     * Takes the registered Economy provider, if any, and says whether there was one.
     */
    public static boolean setupEconomy() {
        RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
        economy = registration != null ? registration.getProvider() : null;
        return economy != null;
    }

    public static boolean hasEconomy() { return economy != null; }
    public static Economy getEconomy() { return economy; }
}
