package org.bukkit.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Paper's PluginDescriptionFile: what plugin.yml says. */
public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) { this.yaml = yaml; }

    public String getName() { return String.valueOf(yaml.get("name")); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return String.valueOf(yaml.get("main")); }

    public List<String> getAuthors() {
        return yaml.get("authors") instanceof List<?> authors ? authors.stream().map(String::valueOf).toList() : List.of();
    }

    /** Host: the names of the commands declared. */
    public Set<String> getCommands() { return section("commands").keySet(); }

    /** Host: each declared permission with its default (true, false, op or not op); op when none is given. */
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new HashMap<>();
        section("permissions").forEach((permission, body) -> defaults.put(permission,
                body instanceof Map<?, ?> map && map.get("default") != null ? String.valueOf(map.get("default")) : "op"));
        return defaults;
    }

    private Map<String, Object> section(String key) {
        Map<String, Object> section = new HashMap<>();
        if (yaml.get(key) instanceof Map<?, ?> map) map.forEach((k, v) -> section.put(String.valueOf(k), v));
        return section;
    }
}
