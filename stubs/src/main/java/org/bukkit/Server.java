// Stand-in for the Bukkit API (host server): the server's state (players, worlds, plugins,
// scheduler, services, scoreboards) and its command map. The console (standin.Console) drives it.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Thread primaryThread = Thread.currentThread();
    private final Consumer<String> out;
    private final Logger logger;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { printLines("[console] ", message); }
        @Override public String getName() { return "CONSOLE"; }
    };

    public Server(Consumer<String> out) {
        this.out = out;
        this.logger = logger();
        for (String name : List.of("world", "arena")) worlds.put(name, new World(name));
    }

    /** Prints one output line of the console, colour codes stripped. */
    public void print(String line) {
        synchronized (this) {
            out.accept(ChatColor.stripColor(line));
        }
    }

    /** Prints each line of a (possibly multi-line) text with the prefix. */
    public void printLines(String prefix, String text) {
        for (String line : String.valueOf(text).split("\n", -1)) print(prefix + line);
    }

    /** A logger printing "[LEVEL] message" lines; stack traces go to standard error. */
    public Logger logger() {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                if (r.getLevel().intValue() < Level.INFO.intValue()) return;
                String msg = r.getMessage();
                if (r.getParameters() != null && msg != null) msg = java.text.MessageFormat.format(msg, r.getParameters());
                print("[" + r.getLevel().getName() + "] " + msg + (r.getThrown() != null ? " (" + r.getThrown() + ")" : ""));
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }

    /**
     * These are fixed strings here, while a real server reports its own build.
     */
    public String getVersion() { return "StandIn (MC: 1.21.4)"; }
    public String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }
    public Logger getLogger() { return logger; }
    public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public synchronized Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public synchronized Player getPlayer(UUID id) {
        Player p = players.get(id);
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Exact name first, then the online player whose name starts with it (as Bukkit does). */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player p : getOnlinePlayers()) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && p.getName().length() - name.length() < delta) {
                found = p;
                delta = p.getName().length() - name.length();
            }
        }
        return found;
    }

    /** Every player that ever joined, online or not (the stand-in's player data). */
    public synchronized Player getKnownPlayer(String name) {
        for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public synchronized Player addPlayer(String name) {
        Player p = getKnownPlayer(name);
        if (p == null) {
            p = new Player(name, offlineUuid(name), worlds.get("world").getSpawnLocation());
            players.put(p.getUniqueId(), p);
        }
        return p;
    }

    /** A player logs in: online, then the join event and its message. */
    public Player join(String name, String ip) {
        Player p = addPlayer(name);
        if (p.isOnline()) return p;
        p.connect(ip);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        for (Player o : getOnlinePlayers()) o.sendMessage("\u00a7e" + name + " joined the game");
        return p;
    }

    /** A player leaves: the quit event while still online, then the inventory closes and the message goes out. */
    public void quit(Player p, String message) {
        if (!p.isOnline()) return;
        pluginManager.callEvent(new PlayerQuitEvent(p));
        p.disconnect();
        for (Player o : getOnlinePlayers()) o.sendMessage(message);
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getKnownPlayer(name);
        // Unknown names always get the offline-mode UUID here, while a server in online mode may
        // look the name up instead.
        return p != null ? p : new UnknownPlayer(name, offlineUuid(name));
    }

    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = players.get(id);
        return p != null ? p : new UnknownPlayer(null, id);
    }

    public World getWorld(String name) { return worlds.get(name); }

    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        // Every online player gets the message here, with no check of the bukkit.broadcast.user
        // permission that Bukkit's broadcast uses.
        for (Player p : online) p.sendMessage(message);
        console.sendMessage(message);
        return online.size();
    }

    public void registerCommand(PluginCommand command) {
        commands.putIfAbsent(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line (without the slash). False when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ", -1);
        Command command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Tab completion as the server does it: nothing for an unknown command or before the first space. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        Command command = getPluginCommand(parts[0]);
        if (command == null || parts.length < 2) return List.of();
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (" + size + ")");
        }
        return new Inventory(owner, InventoryType.CHEST, size, title == null ? "Chest" : title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new BossBar(title, color, style, flags);
    }

    /** One server tick: player clocks advance, then the due tasks run. */
    public void tick() {
        scheduler.advance();
        for (Player p : getOnlinePlayers()) p.tickClock();
        scheduler.settle();
    }

    /** An offline player that never joined this server. */
    private static final class UnknownPlayer implements OfflinePlayer {
        private final String name;
        private final UUID id;

        UnknownPlayer(String name, UUID id) { this.name = name; this.id = id; }

        @Override public String getName() { return name; }
        @Override public UUID getUniqueId() { return id; }
        @Override public boolean isOnline() { return false; }
        @Override public Player getPlayer() { return null; }
        @Override public boolean hasPlayedBefore() { return false; }
        @Override public boolean equals(Object o) { return o instanceof OfflinePlayer op && id.equals(op.getUniqueId()); }
        @Override public int hashCode() { return id.hashCode(); }
    }
}
