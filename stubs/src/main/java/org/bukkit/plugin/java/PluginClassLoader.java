package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Paper's plugin loading: a plugin jar (or classes folder) gets a class loader of its
 * own that looks in the jar first, so each load starts the plugin afresh; plugin.yml names its
 * main class, commands and permissions; its data folder is plugins/NAME under the server's folder.
 */
public class PluginClassLoader extends URLClassLoader {
    private PluginClassLoader(File file) throws IOException {
        super(new URL[] {file.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try {
                return findClass(name);
            } catch (ClassNotFoundException notInPlugin) {
                return super.loadClass(name, resolve);
            }
        }
    }

    public static JavaPlugin load(Server server, File file) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file);
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(file + " has no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile((Map<?, ?>) new Yaml().load(in));
        }
        description.getCommands().forEach(name -> server.addCommand(new PluginCommand(name)));
        description.getPermissionDefaults().forEach(server::setPermissionDefault);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.getDirectory(), "plugins/" + description.getName()), loader);
        server.getPluginManager().addPlugin(description.getName(), plugin);
        return plugin;
    }
}
