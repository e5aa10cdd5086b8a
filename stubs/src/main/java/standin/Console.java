// The stand-in server console: enables the plugin as a server does (plugin.yml, data folder,
// onEnable), reads lines (see README) and prints what players and the console are shown.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements AutoCloseable {
    /** Outside plugins that "plugin NAME" switches on, by the name the code looks them up with. */
    static final Map<String, String> OUTSIDE = Map.of(
            "Vault", "net.milkbowl.vault.Vault",
            "PlayerPoints", "org.black_ixx.playerpoints.PlayerPoints",
            "Essentials", "com.earth2me.essentials.Essentials",
            "CMI", "com.Zrips.CMI.CMI",
            "AntiRelog", "ru.leymooo.antirelog.Antirelog",
            "WorldEdit", "com.sk89q.worldedit.bukkit.WorldEditPlugin",
            "PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin",
            "LuckPerms", "standin.plugins.LuckPermsStandIn",
            "HeadDatabase", "standin.plugins.HeadDatabaseStandIn");

    private final Path workDir;
    private final Path pluginJar;
    private final StringBuilder output = new StringBuilder();
    private final Server server;
    private final PluginDescriptionFile description;
    private boolean enabled, stopped;

    /** Tests: the plugin comes from the classpath (its plugin.yml resource). */
    public Console(Path workDir) {
        this(workDir, null, false);
    }

    public Console(Path workDir, Path pluginJar, boolean echo) {
        this.workDir = workDir;
        this.pluginJar = pluginJar;
        this.server = new Server(line -> {
            output.append(line).append('\n');
            if (echo) System.out.println(line);
        });
        Bukkit.setServer(server);
        this.description = readDescription();
        // Players who joined in an earlier run stay known, as a server's user cache keeps them.
        try {
            // Unlike a server, which only reads its user cache, each cached "name ip" line in
            // usercache.txt is replayed here as a connect followed by a disconnect of that player.
            if (Files.exists(userCache())) for (String entry : Files.readAllLines(userCache())) {
                Player p = server.addPlayer(entry.split(" ")[0]);
                p.connect(entry.split(" ")[1]);
                p.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path userCache() { return workDir.resolve("usercache.txt"); }

    public Path dataFolder() { return workDir.resolve("plugins").resolve(description.getName()); }

    /** A player that joined at some point (online or not), or null. */
    public Player player(String name) { return server.getKnownPlayer(name); }

    /** Runs the lines and returns everything printed meanwhile. */
    public String run(String... lines) {
        synchronized (server) {
            output.setLength(0);
        }
        for (String line : lines) execute(line);
        synchronized (server) {
            return output.toString();
        }
    }

    @Override
    public void close() {
        if (!stopped) execute("stop");
    }

    private PluginDescriptionFile readDescription() {
        try {
            if (pluginJar != null) {
                try (JarFile jar = new JarFile(pluginJar.toFile()); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
                    return new PluginDescriptionFile(in);
                }
            }
            List<URL> urls = Collections.list(Console.class.getClassLoader().getResources("plugin.yml"));
            URL chosen = urls.stream().filter(u -> u.getProtocol().equals("file")).findFirst().orElse(urls.isEmpty() ? null : urls.get(0));
            if (chosen == null) throw new IllegalStateException("no plugin.yml on the classpath");
            try (InputStream in = chosen.openStream()) {
                return new PluginDescriptionFile(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plugin.yml", e);
        }
    }

    private void enableMain() {
        enabled = true;
        try {
            ClassLoader loader = pluginJar == null ? Console.class.getClassLoader()
                    : new URLClassLoader(new URL[]{pluginJar.toUri().toURL()}, Console.class.getClassLoader());
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(server, description, dataFolder().toFile());
            server.getPluginManager().loadAndEnable(plugin);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("cannot load " + description.getMain(), e);
        }
    }

    private void enableOutside(String name) {
        String className = OUTSIDE.get(name);
        if (className == null) {
            server.print("[WARNING] No stand-in plugin " + name + " (known: " + String.join(", ", OUTSIDE.keySet()) + ")");
            return;
        }
        if (server.getPluginManager().getPlugin(name) != null) return;
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.init(server, new PluginDescriptionFile(name, "1.0-standin", className), workDir.resolve("plugins").resolve(name).toFile());
            server.registerCommand(new PluginCommand(name.toLowerCase(), plugin));
            server.getPluginManager().loadAndEnable(plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + className, e);
        }
    }

    /** Runs one console line, then everything due at the current tick. */
    public void execute(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (stopped) {
            server.print("[WARNING] The server has stopped");
            return;
        }
        String[] a = line.split("\\s+");
        try {
            if (a[0].equals("plugin")) {
                enableOutside(a[1]);
            } else {
                if (!enabled) enableMain();
                command(line, raw.stripLeading(), a);
            }
            if (!stopped) server.getScheduler().settle();
        } catch (Throwable t) {
            server.print("[SEVERE] Console line failed: " + line + ": " + t);
            t.printStackTrace();
        }
    }

    private void command(String line, String raw, String[] a) throws ReflectiveOperationException, IOException {
        // Server commands need a leading slash here, unlike a real server console, which also
        // takes them bare; a line without one is a console action such as join, op or stop,
        // handled by the switch below and not dispatched as a command.
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        if (a[0].endsWith(":")) {
            online(a[0].substring(0, a[0].length() - 1)).chat(line.substring(line.indexOf(':') + 1).strip());
            return;
        }
        switch (a[0]) {
            case "join" -> {
                String ip = a.length > 2 ? a[2] : "127.0.0.1";
                boolean wasOnline = server.getPlayerExact(a[1]) != null;
                if (!server.join(a[1], ip).hasPlayedBefore() && !wasOnline) {
                    Files.createDirectories(workDir);
                    Files.writeString(userCache(), a[1] + " " + ip + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            case "quit" -> server.quit(online(a[1]), "\u00a7e" + a[1] + " left the game");
            case "op" -> server.addPlayer(a[1]).setOp(true);
            case "perm" -> server.addPlayer(a[1]).setPermission(a[2].replaceFirst("^-", ""), !a[2].startsWith("-"));
            case "tab" -> {
                String cmd = raw.substring(raw.indexOf('/') + 1).replaceAll("[\r\n]", "");
                if (!cmd.contains(" ")) cmd += " ";
                server.print("[tab] " + String.join(", ", server.tabComplete(online(a[1]), cmd)));
            }
            case "tick" -> {
                // Unlike a running server, which ticks on its own about twenty times a second,
                // this console moves ticks forward only when a tick line asks for them, one tick
                // when no count is given.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            case "click" -> click(online(a[1]), Integer.parseInt(a[2]), a.length > 3 ? a[3] : "left");
            case "close" -> online(a[1]).closeInventory();
            case "inv" -> inv(online(a[1]));
            case "tp" -> online(a[1]).teleport(new Location(world(a[2]), d(a[3]), d(a[4]), d(a[5]),
                    online(a[1]).getLocation().getYaw(), online(a[1]).getLocation().getPitch()));
            case "look" -> online(a[1]).lookAt(new Location(online(a[1]).getWorld(), d(a[2]), d(a[3]), d(a[4])));
            case "block" -> world(a[1]).getBlockAt((int) d(a[2]), (int) d(a[3]), (int) d(a[4])).setType(material(a[5]));
            case "give" -> {
                ItemStack item = new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                online(a[1]).getInventory().addItem(item);
            }
            case "damage" -> online(a[2]).damage(d(a[3]), online(a[1]));
            case "kill" -> online(a[1]).kill(a.length > 2 ? online(a[2]) : null);
            case "respawn" -> online(a[1]).respawn();
            case "select" -> {
                Player p = online(a[1]);
                Location one = new Location(p.getWorld(), d(a[2]), d(a[3]), d(a[4]));
                Location two = new Location(p.getWorld(), d(a[5]), d(a[6]), d(a[7]));
                callOutside("WorldEdit", "select", new Class<?>[]{Player.class, Location.class, Location.class}, p, one, two);
            }
            case "money" -> callOutside("Vault", "setMoney", new Class<?>[]{String.class, double.class}, a[1], d(a[2]));
            case "stop" -> stop();
            default -> server.print("[WARNING] Unknown console line: " + line);
        }
    }

    private void stop() {
        server.getPluginManager().disablePlugins();
        server.getScheduler().shutdown();
        stopped = true;
    }

    private void callOutside(String plugin, String method, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        Plugin p = server.getPluginManager().getPlugin(plugin);
        if (p == null) {
            server.print("[WARNING] " + plugin + " is not on (console line: plugin " + plugin + ")");
            return;
        }
        try {
            p.getClass().getMethod(method, types).invoke(p, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(plugin + "." + method + " failed", e.getCause());
        }
    }

    private Player online(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no online player " + name);
        return p;
    }

    private World world(String name) {
        World w = server.getWorld(name);
        if (w == null) throw new IllegalArgumentException("no world " + name);
        return w;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("no material " + name);
        return m;
    }

    private static double d(String s) { return Double.parseDouble(s); }

    /** Lists the open top inventory, or the player's own when none is open. */
    private void inv(Player p) {
        InventoryView view = p.getOpenInventory();
        Inventory inv = view.getTopInventory().getType() == InventoryType.CRAFTING ? p.getInventory() : view.getTopInventory();
        String prefix = "[" + p.getName() + " inv] ";
        boolean any = false;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            any = true;
            StringBuilder s = new StringBuilder(prefix + "slot " + i + ": " + item.getType() + " x" + item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) s.append(" \"").append(meta.getDisplayName()).append('"');
            if (meta != null && meta.hasLore()) s.append(" | ").append(String.join(" / ", meta.getLore()));
            server.print(s.toString());
        }
        if (!any) server.print(prefix + "(empty)");
    }

    /** A click on a raw slot of the open view: the click event, then (not cancelled) the item moves as on a server. */
    private void click(Player p, int raw, String mode) {
        InventoryView view = p.getOpenInventory();
        if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("no slot " + raw + " in the open view");
        // Only left, right and shift-left clicks exist here, and any other mode word counts as a
        // left click; the action chosen below never covers a server's other actions, such as
        // drops, number keys or double clicks.
        ClickType type = switch (mode) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            default -> ClickType.LEFT;
        };
        ItemStack current = view.getItem(raw), cursor = view.getCursor();
        InventoryAction action;
        if (type == ClickType.SHIFT_LEFT) action = current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        else if (current == null && cursor == null) action = InventoryAction.NOTHING;
        else if (cursor == null) action = type == ClickType.RIGHT ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        else if (current == null || current.isSimilar(cursor)) action = type == ClickType.RIGHT ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
        else action = InventoryAction.SWAP_WITH_CURSOR;
        boolean top = raw < view.getTopInventory().getSize();
        InventoryClickEvent event = new InventoryClickEvent(view, raw);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || p.getOpenInventory() != view) return;
        current = view.getItem(raw);
        cursor = view.getCursor();
        if (action.name().startsWith("PLACE") ? cursor == null : current == null) return;
        switch (action) {
            case PICKUP_ALL -> { view.setCursor(current); view.setItem(raw, null); }
            case PICKUP_HALF -> {
                int half = (current.getAmount() + 1) / 2;
                ItemStack taken = current.clone();
                taken.setAmount(half);
                current.setAmount(current.getAmount() - half);
                view.setItem(raw, current.getAmount() > 0 ? current : null);
                view.setCursor(taken);
            }
            case PLACE_ALL, PLACE_ONE -> {
                int want = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                int have = current == null ? 0 : current.getAmount();
                int moved = Math.min(want, cursor.getMaxStackSize() - have);
                ItemStack placed = cursor.clone();
                placed.setAmount(have + moved);
                view.setItem(raw, placed);
                cursor.setAmount(cursor.getAmount() - moved);
                view.setCursor(cursor.getAmount() > 0 ? cursor : null);
            }
            case SWAP_WITH_CURSOR -> { view.setItem(raw, cursor); view.setCursor(current); }
            case MOVE_TO_OTHER_INVENTORY -> {
                Inventory other = top ? view.getBottomInventory() : view.getTopInventory();
                ItemStack left = other.addItem(current.clone()).get(0);
                view.setItem(raw, left);
            }
            default -> { }
        }
    }

    /** java -jar spacepvp-stubs-server.jar PLUGIN.jar [SCRIPT]: lines from the script or standard input. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java -jar spacepvp-stubs-server.jar PLUGIN.jar [SCRIPT]");
            System.exit(2);
        }
        Console console = new Console(Path.of("").toAbsolutePath(), Path.of(args[0]), true);
        try (BufferedReader in = args.length > 1 ? Files.newBufferedReader(Path.of(args[1]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !line.strip().startsWith("#")) System.out.println("> " + line.strip());
                console.execute(line);
                if (console.stopped) break;
            }
        }
        console.close();
        System.exit(0);
    }
}
