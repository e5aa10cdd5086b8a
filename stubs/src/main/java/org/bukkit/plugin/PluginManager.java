// Stand-in for the Bukkit API (host server): plugins, their permissions, and event dispatch to
// @EventHandler methods (priority order, ignoreCancelled).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info, Class<?> type) {}

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public synchronized Plugin getPlugin(String name) {
        for (Plugin p : plugins.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public synchronized Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public synchronized Permission getPermission(String name) { return permissions.get(name.toLowerCase()); }
    public synchronized void addPermission(Permission perm) { permissions.putIfAbsent(perm.getName().toLowerCase(), perm); }

    /** Loads a plugin the way the server does: plugin.yml commands and permissions, then onLoad and onEnable. */
    public void loadAndEnable(JavaPlugin plugin) {
        synchronized (this) {
            plugins.put(plugin.getName(), plugin);
        }
        PluginDescriptionFile d = plugin.getDescription();
        d.getPermissions().forEach(this::addPermission);
        d.getCommands().forEach((name, props) -> {
            PluginCommand cmd = new PluginCommand(name, plugin);
            if (props.get("usage") != null) cmd.setUsage(String.valueOf(props.get("usage")));
            server.registerCommand(cmd);
        });
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error initializing plugin " + d.getFullName(), t);
        }
        enablePlugin(plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled() || !(plugin instanceof JavaPlugin jp)) return;
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            jp.setEnabled(true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    /** As the server does: marked disabled, onDisable, then its tasks, services and listeners go. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled() || !(plugin instanceof JavaPlugin jp)) return;
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            jp.setEnabled(false);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        unregisterAll(plugin);
    }

    public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(List.of(getPlugins()));
        for (int i = list.size() - 1; i >= 0; i--) disablePlugin(list.get(i));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        synchronized (this) {
            // getMethods finds public methods only, so non-public @EventHandler methods are
            // skipped; the server also scans the listener class's declared methods, private ones
            // included.
            for (Method m : listener.getClass().getMethods()) {
                EventHandler info = m.getAnnotation(EventHandler.class);
                if (info == null || m.isBridge() || m.isSynthetic()) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
                    continue;
                }
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m, info, m.getParameterTypes()[0]));
            }
            handlers.sort(Comparator.comparingInt(h -> h.info.priority().ordinal())); // stable: registration order within a priority
        }
    }

    public synchronized void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }

    public void callEvent(Event event) {
        // Every event must fire on the main thread here; the server instead checks isAsynchronous,
        // requiring async events off the main thread and sync ones on it.
        if (!server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        List<Handler> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (Handler h : snapshot) {
            // Matching by isInstance lets a handler for a supertype receive subclass events, while
            // the server dispatches only through the fired event's own handler list.
            if (!h.type.isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
