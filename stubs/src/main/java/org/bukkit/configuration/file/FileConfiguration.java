package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Paper's FileConfiguration: a ConfigurationSection read from a YAML file. */
public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<?, ?> values) { super(values); }

    public static FileConfiguration load(InputStream in) {
        return new FileConfiguration(new Yaml().load(in) instanceof Map<?, ?> map ? map : null);
    }
}
