/*
 * Starts and stops the random-teleport plugin. onEnable loads the configuration first and then
 * opens the database. It then builds the cooldown, usage-limit, history and statistics managers on
 * that database and hands all four to the teleport manager, so construction follows the dependency
 * order. The Vault and PlaceholderAPI hooks are attached only when those plugins are present. The
 * GUI, listeners and /rtp command are wired last, after every manager exists. onDisable clears
 * cooldowns and closes the database.
 */
package com.fenvonix.rtpplus;

import com.fenvonix.rtpplus.command.RtpCommand;
import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.database.DatabaseManager;
import com.fenvonix.rtpplus.gui.WorldSelectGUI;
import com.fenvonix.rtpplus.hook.PapiExpansion;
import com.fenvonix.rtpplus.hook.VaultHook;
import com.fenvonix.rtpplus.listener.GuiListener;
import com.fenvonix.rtpplus.listener.PlayerListener;
import com.fenvonix.rtpplus.manager.CooldownManager;
import com.fenvonix.rtpplus.manager.HistoryManager;
import com.fenvonix.rtpplus.manager.StatisticsManager;
import com.fenvonix.rtpplus.manager.TeleportManager;
import com.fenvonix.rtpplus.manager.UsageLimitManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class RtpPlus extends JavaPlugin {

    private DatabaseManager databaseManager;
    private CooldownManager cooldownManager;
    private TeleportManager teleportManager;
    private UsageLimitManager usageLimitManager;
    private HistoryManager historyManager;
    private StatisticsManager statisticsManager;

    @Override
    public void onEnable() {
        // 1. Initialize ConfigManager
        ConfigManager.init(this);

        // 2. Initialize DatabaseManager
        databaseManager = new DatabaseManager(this);
        // Runs before any manager is built, so each manager receives a database that has already
        // been initialised.
        databaseManager.init();

        // 3. Initialize managers
        cooldownManager = new CooldownManager(databaseManager);
        usageLimitManager = new UsageLimitManager(databaseManager);
        historyManager = new HistoryManager(databaseManager);
        statisticsManager = new StatisticsManager(databaseManager);
        // Built last among the managers because it takes the other four as collaborators.
        teleportManager = new TeleportManager(this, cooldownManager, historyManager, statisticsManager, usageLimitManager);

        // 4. Hook Vault (optional)
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            // An installed Vault does not guarantee an economy provider; the result of
            // setupEconomy only decides which log line appears, and startup continues either way.
            if (VaultHook.setupEconomy()) {
                getLogger().info("Vault economy hooked successfully.");
            } else {
                getLogger().warning("Vault found but no economy provider detected. Economy features disabled.");
            }
        }

        // 5. Hook PlaceholderAPI (optional)
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PapiExpansion(this, cooldownManager).register();
            getLogger().info("PlaceholderAPI hooked successfully.");
        }

        // 6. Create GUI
        WorldSelectGUI gui = new WorldSelectGUI(cooldownManager, usageLimitManager);

        // 7. Register listeners
        getServer().getPluginManager().registerEvents(new GuiListener(teleportManager, cooldownManager, usageLimitManager), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(teleportManager), this);

        // 8. Register command
        RtpCommand rtpCommand = new RtpCommand(gui, teleportManager, cooldownManager, usageLimitManager, historyManager, statisticsManager);
        // getCommand returns null when "rtp" is not declared in the plugin descriptor; in that
        // case the executor and tab completer are not set and startup still completes.
        PluginCommand cmd = getCommand("rtp");
        if (cmd != null) {
            cmd.setExecutor(rtpCommand);
            cmd.setTabCompleter(rtpCommand);
        }

        getLogger().info("RtpPlus v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        // The null checks cover onDisable running after an onEnable that stopped before these
        // fields were assigned.
        if (cooldownManager != null) cooldownManager.clearCooldowns();
        if (databaseManager != null) databaseManager.close();
        getLogger().info("RtpPlus disabled. Goodbye!");
    }
}
