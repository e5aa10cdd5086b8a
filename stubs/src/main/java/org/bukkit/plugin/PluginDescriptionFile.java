// Stand-in for the Bukkit API (host server): the contents of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> loaded = new Yaml().load(stream);
        this.map = loaded == null ? new LinkedHashMap<>() : loaded;
        if (!map.containsKey("name") || !map.containsKey("main") || !map.containsKey("version")) {
            // The server throws InvalidDescriptionException for a bad plugin.yml, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("plugin.yml needs name, version and main");
        }
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.map = new LinkedHashMap<>(Map.of("name", name, "version", version, "main", main));
    }

    public String getName() { return String.valueOf(map.get("name")); }
    public String getVersion() { return String.valueOf(map.get("version")); }
    public String getMain() { return String.valueOf(map.get("main")); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m) {
            m.forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        }
        return commands;
    }

    public List<Permission> getPermissions() {
        List<Permission> perms = new ArrayList<>();
        if (map.get("permissions") instanceof Map<?, ?> m) {
            // Only "true" and "op" are read; "false", "not op" and unknown values end up OP, while
            // the server also has FALSE and NOT_OP.
            m.forEach((k, v) -> perms.add(new Permission(String.valueOf(k), v instanceof Map<?, ?> p && p.get("default") != null
                    ? PermissionDefault.getByName(String.valueOf(p.get("default"))) : null)));
        }
        return perms;
    }
}
