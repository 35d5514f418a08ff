package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Paper's JavaPlugin. PluginClassLoader makes it and hands it its server, plugin.yml
 * and data folder; its logger prints through the server; its config.yml is read from the data folder.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private PluginClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    final void init(Server server, PluginDescriptionFile description, File dataFolder, PluginClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        // Records go straight to the server's print with their level in front, unlike Paper's
        // plugin logger, which passes them on to the server log.
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                server.print(description.getName(), record.getLevel() + ": " + record.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    public Logger getLogger() { return logger; }
    public Server getServer() { return server; }
    public PluginCommand getCommand(String name) { return server.getCommand(name); }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }

    /** Copies config.yml out of the plugin jar unless the data folder has one. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Paper, the jar's config.yml is not set as defaults, so a key missing from the data
     * folder's file reads as absent.
     */
    public void reloadConfig() {
        try (InputStream in = Files.newInputStream(new File(dataFolder, "config.yml").toPath())) {
            config = FileConfiguration.load(in);
        } catch (IOException e) {
            logger.severe("Cannot load config.yml: " + e);
            config = new FileConfiguration(null);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }
}
