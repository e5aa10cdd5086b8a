/*
 * Starts and stops the SpacePvP plugin. onEnable picks a version-specific NMS handler, loads
 * configuration, opens the configured database and, when cross-server mode is on, a Redis
 * connection. It then builds every hook and manager with a back-reference to this instance and
 * wires commands, event listeners and the public API. A failure at any of those three setup steps
 * disables the plugin and returns early, so later fields stay null. onDisable null-checks what it
 * uses before backing up, returning arenas to READY, moving players to the lobby and closing
 * resources.
 */
package dev.ua._klaidi4_.spacepvp;

import dev.ua._klaidi4_.spacepvp.api.SpacePvPImpl;
import dev.ua._klaidi4_.spacepvp.api.listeners.ApiCallbackListener;
import dev.ua._klaidi4_.spacepvp.commands.AdminCommand;
import dev.ua._klaidi4_.spacepvp.commands.AdminCompleter;
import dev.ua._klaidi4_.spacepvp.commands.MainCommand;
import dev.ua._klaidi4_.spacepvp.commands.MainCompleter;
import dev.ua._klaidi4_.spacepvp.config.ConfigManager;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.database.impl.MariaDBDatabase;
import dev.ua._klaidi4_.spacepvp.database.impl.MySQLDatabase;
import dev.ua._klaidi4_.spacepvp.database.impl.SQLiteDatabase;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvPList;
import dev.ua._klaidi4_.spacepvp.hooks.AntiRelogLeymoooHook;
import dev.ua._klaidi4_.spacepvp.hooks.BungeeHook;
import dev.ua._klaidi4_.spacepvp.hooks.CMIHook;
import dev.ua._klaidi4_.spacepvp.hooks.EssentialsHook;
import dev.ua._klaidi4_.spacepvp.hooks.HeadDatabaseHook;
import dev.ua._klaidi4_.spacepvp.hooks.LuckPermsHook;
import dev.ua._klaidi4_.spacepvp.hooks.PlaceholderAPIHook;
import dev.ua._klaidi4_.spacepvp.hooks.SkullsHook;
import dev.ua._klaidi4_.spacepvp.hooks.TownyHook;
import dev.ua._klaidi4_.spacepvp.hooks.ViaVersionHook;
import dev.ua._klaidi4_.spacepvp.hooks.WorldEditHook;
import dev.ua._klaidi4_.spacepvp.hooks.WorldGuardHook;
import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisURI;
import dev.ua._klaidi4_.spacepvp.listeners.ArenaListener;
import dev.ua._klaidi4_.spacepvp.listeners.CabinsListener;
import dev.ua._klaidi4_.spacepvp.listeners.GladiatorsListener;
import dev.ua._klaidi4_.spacepvp.listeners.PlayerJoinListener;
import dev.ua._klaidi4_.spacepvp.listeners.PlayerListener;
import dev.ua._klaidi4_.spacepvp.listeners.TeamPvPListener;
import dev.ua._klaidi4_.spacepvp.managers.AntiFarmingManager;
import dev.ua._klaidi4_.spacepvp.managers.ArenaPvPManager;
import dev.ua._klaidi4_.spacepvp.managers.ArenaRegenManager;
import dev.ua._klaidi4_.spacepvp.managers.BackupManager;
import dev.ua._klaidi4_.spacepvp.managers.BansManager;
import dev.ua._klaidi4_.spacepvp.managers.CabinsManager;
import dev.ua._klaidi4_.spacepvp.managers.DefaultPvPManager;
import dev.ua._klaidi4_.spacepvp.managers.PlayerStateManager;
import dev.ua._klaidi4_.spacepvp.managers.PointsManager;
import dev.ua._klaidi4_.spacepvp.managers.RewardsManager;
import dev.ua._klaidi4_.spacepvp.managers.TeamPvPManager;
import dev.ua._klaidi4_.spacepvp.managers.TeamSpectatorManager;
import dev.ua._klaidi4_.spacepvp.managers.WebhookManager;
import dev.ua._klaidi4_.spacepvp.managers.bounty.BountyManager;
import dev.ua._klaidi4_.spacepvp.managers.events.EventPointsManager;
import dev.ua._klaidi4_.spacepvp.managers.events.gladiators.GladiatorsManager;
import dev.ua._klaidi4_.spacepvp.managers.party.PartyManager;
import dev.ua._klaidi4_.spacepvp.managers.queue.ArenaQueueManager;
import dev.ua._klaidi4_.spacepvp.managers.queue.DefaultQueueManager;
import dev.ua._klaidi4_.spacepvp.managers.queue.TeamQueueManager;
import dev.ua._klaidi4_.spacepvp.nms.NMSHandler;
import dev.ua._klaidi4_.spacepvp.redis.PvPRedisListener;
import dev.ua._klaidi4_.spacepvp.redis.RedisManager;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import dev.ua._klaidi4_.spacepvp.utils.Metrics;
import dev.ua._klaidi4_.spacepvp.utils.RandomArena;
import dev.ua._klaidi4_.spacepvp.utils.RandomGladiatorsArena;
import dev.ua._klaidi4_.spacepvp.utils.RandomTeamArena;
import dev.ua._klaidi4_.spacepvp.utils.SoundUtils;
import dev.ua._klaidi4_.spacepvp.utils.Updater;
import dev.ua._klaidi4_.spacepvpapi.SpacePvPAPI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's entry point: the server creates a single instance from the plugin descriptor and calls
 * onEnable and onDisable on the main thread.
 */
public final class SpacePvP extends JavaPlugin {

    /**
     * Set at the very start of onEnable and never cleared, so it is non-null even after a failed
     * start; static callers cannot take it as proof that the managers below exist.
     */
    @Getter private static SpacePvP instance;

    /**
     * Created only after NMS setup succeeds; it stays null when setupNMS fails, which is why
     * onDisable checks it before reading settings.
     */
    @Getter private ConfigManager configManager;
    @Getter private WorldGuardHook worldGuardHook;
    @Getter private TownyHook townyHook;
    @Getter private PlaceholderAPIHook placeholderAPIHook;
    @Getter private LuckPermsHook luckPermsHook;
    @Getter private WorldEditHook worldEditHook;
    @Getter private EssentialsHook essentialsHook;
    @Getter private CMIHook cmiHook;
    @Getter private DefaultQueueManager defaultQueueManager;
    @Getter private DefaultPvPManager defaultPvPManager;
    @Getter private ArenaQueueManager arenaQueueManager;
    @Getter private ArenaPvPManager arenaPvPManager;
    @Getter private ArenaRegenManager arenaRegenManager;
    @Getter private PartyManager partyManager;
    @Getter private RewardsManager rewardsManager;
    @Getter private PointsManager pointsManager;
    /**
     * Set by setupDatabase to the MariaDB, MySQL or SQLite implementation, and already initialised
     * once onEnable gets past that step.
     */
    @Getter private Database database;
    @Getter private Updater updater;
    @Getter private SoundUtils soundUtils;
    @Getter private CabinsManager cabinsManager;
    @Getter private WebhookManager webhookManager;
    @Getter private ViaVersionHook viaVersionHook;
    @Getter private AntiRelogLeymoooHook antiRelogLeymoooHook;
    /**
     * Assigned in setupRedis before the connection wait, so it can be non-null even when that wait
     * failed and the plugin was disabled; onDisable then still closes it.
     */
    @Getter private RedisManager redisManager;
    @Getter private BungeeHook bungeeHook;
    @Getter private HeadDatabaseHook headDatabaseHook;
    @Getter private SkullsHook skullsHook;
    @Getter private GUIPvPList guiPvPList;
    @Getter private RandomArena randomArena;
    /**
     * One instance is both registered as a Bukkit listener and handed to SpacePvPImpl, so the API
     * and the event system share the same object.
     */
    @Getter private ApiCallbackListener apiCallbackListener;
    @Getter private GladiatorsManager gladiatorsManager;
    @Getter private RandomGladiatorsArena randomGladiatorsArena;
    @Getter private EventPointsManager eventPointsManager;
    @Getter private BansManager bansManager;
    @Getter private AntiFarmingManager antiFarmingManager;
    @Getter private PlayerStateManager playerStateManager;

    /**
     * Static reference to the implementation registered with SpacePvPAPI; onDisable unregisters
     * through SpacePvPAPI rather than through this field.
     */
    private static SpacePvPImpl api;
    /**
     * Holds either the version-specific NMSHandlerImpl loaded by reflection or the stub from
     * installFallbackHandler, which only answers getVersion.
     */
    @Getter private NMSHandler nmsHandler;

    @Getter private TeamPvPManager teamPvPManager;
    @Getter private TeamQueueManager teamQueueManager;
    @Getter private TeamSpectatorManager teamSpectatorManager;
    @Getter private RandomTeamArena randomTeamArena;

    @Getter private BackupManager backupManager;
    @Getter private BountyManager bountyManager;

    /**
     * Order matters here: configuration must exist before setupDatabase and setupRedis read their
     * settings, and the database is opened before any manager is built. Each failed step disables
     * the plugin and returns, leaving the later fields null.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onEnable() {
        instance = this;
        
        // When setupNMS returns true, nmsHandler has been set on both of its success paths, so the
        // code after this point can rely on it.
        if (!this.setupNMS()) {
            Debug.severe("Failed to initialize NMS! Disabling plugin...");
            Debug.log("NMS initialization failed. Disabling.");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        this.configManager = new ConfigManager(this);
        Debug.init(this);
        Debug.log("SpacePvP is starting onEnable()...");
        Debug.log("ConfigManager initialized.");

        // A failed database start disables the plugin here, before any manager or listener is
        // created.
        if (!this.setupDatabase()) {
            Debug.severe("Database initialization failed! Disabling plugin...");
            Debug.log("Database initialization failed. Disabling.");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
        Debug.log("Database initialized successfully.");

        this.worldGuardHook = new WorldGuardHook(this);
        this.worldEditHook = new WorldEditHook(this);
        this.townyHook = new TownyHook(this);
        this.placeholderAPIHook = new PlaceholderAPIHook(this);
        this.luckPermsHook = new LuckPermsHook(this);
        this.essentialsHook = new EssentialsHook(this);
        this.cmiHook = new CMIHook(this);
        this.defaultQueueManager = new DefaultQueueManager(this);
        this.teamPvPManager = new TeamPvPManager(this);
        this.teamQueueManager = new TeamQueueManager(this);
        this.teamSpectatorManager = new TeamSpectatorManager(this);
        this.defaultPvPManager = new DefaultPvPManager(this);
        this.arenaQueueManager = new ArenaQueueManager(this);
        this.arenaPvPManager = new ArenaPvPManager(this);
        this.gladiatorsManager = new GladiatorsManager(this);
        this.arenaRegenManager = new ArenaRegenManager(this);
        this.partyManager = new PartyManager(this);
        this.rewardsManager = new RewardsManager(this);
        this.pointsManager = new PointsManager(this);
        this.soundUtils = new SoundUtils(this);
        this.webhookManager = new WebhookManager(this);
        this.viaVersionHook = new ViaVersionHook(this);
        this.antiRelogLeymoooHook = new AntiRelogLeymoooHook(this);
        this.cabinsManager = new CabinsManager(this);
        // Cabins are loaded as soon as their manager exists; onDisable unloads them through the
        // same manager.
        this.cabinsManager.loadCabins();
        
        // Redis and its listener exist only when cross_server is enabled. Otherwise redisManager
        // stays null, which onDisable checks. A failed connection has disabled the plugin: stop.
        if (configManager.getSettings().database.cross_server.enabled) {
            if (!this.setupRedis()) return;
            new PvPRedisListener(this);
        }
        
        this.bungeeHook = new BungeeHook(this);
        this.headDatabaseHook = new HeadDatabaseHook(this);
        this.skullsHook = new SkullsHook(this);
        this.guiPvPList = new GUIPvPList(this);
        this.randomArena = new RandomArena(this);
        this.apiCallbackListener = new ApiCallbackListener();
        this.gladiatorsManager = new GladiatorsManager(this);
        this.randomGladiatorsArena = new RandomGladiatorsArena(this);
        this.eventPointsManager = new EventPointsManager(this);
        this.bansManager = new BansManager(this);
        this.bountyManager = new BountyManager(this);
        
        this.antiFarmingManager = new AntiFarmingManager(this);
        this.playerStateManager = new PlayerStateManager(this);
        
        this.teamSpectatorManager = new TeamSpectatorManager(this);
        this.teamQueueManager = new TeamQueueManager(this);
        this.teamPvPManager = new TeamPvPManager(this);
        this.randomTeamArena = new RandomTeamArena(this);
        this.bansManager = new BansManager(this);
        
        this.backupManager = new BackupManager(this);

        // Collects display names of the integrations that report themselves enabled. Vault and
        // PlayerPoints have no hook object and count as present whenever the server has a plugin
        // by that name. When the list is empty, no line is printed.
        List<String> enabledHooks = new ArrayList<>();
        if (worldGuardHook.isEnabled()) enabledHooks.add("WorldGuard");
        if (worldEditHook.isEnabled()) enabledHooks.add("WorldEdit");
        if (townyHook.isEnabled()) enabledHooks.add("Towny");
        if (placeholderAPIHook.isEnabled()) enabledHooks.add("PlaceholderAPI");
        if (luckPermsHook.isEnabled()) enabledHooks.add("LuckPerms");
        if (viaVersionHook.isEnabled()) enabledHooks.add("ViaVersion");
        if (this.essentialsHook.isEnabled()) enabledHooks.add("Essentials");
        if (this.cmiHook.isEnabled()) enabledHooks.add("CMI");
        if (this.skullsHook.isEnabled()) enabledHooks.add("Skulls");
        if (this.headDatabaseHook.isEnabled()) enabledHooks.add("HeadDatabase");
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) enabledHooks.add("Vault");
        if (Bukkit.getPluginManager().getPlugin("PlayerPoints") != null) enabledHooks.add("PlayerPoints");
        
        if (!enabledHooks.isEmpty()) {
            // Example: with WorldGuard and Vault present, the text becomes "&fLoaded integrations:
            // &aWorldGuard&f, &aVault"; the join separator switches back to white before each
            // green name.
            Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fLoaded integrations: &a" + String.join("&f, &a", enabledHooks)));
        }

        // getCommand returns null for a command missing from the plugin descriptor, so both pvp
        // and spacepvp must be declared there or these lines throw.
        this.getCommand("pvp").setExecutor(new MainCommand(this));
        this.getCommand("pvp").setTabCompleter(new MainCompleter(this));
        this.getCommand("spacepvp").setExecutor(new AdminCommand(this));
        this.getCommand("spacepvp").setTabCompleter(new AdminCompleter(this));

        // Listeners are registered only after every manager field above has been assigned, so
        // events delivered from here on see the fully built plugin.
        Bukkit.getPluginManager().registerEvents(new GladiatorsListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ArenaListener(this), this);
        Bukkit.getPluginManager().registerEvents(new CabinsListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        Bukkit.getPluginManager().registerEvents(new TeamPvPListener(this), this);

        // The callback listener is registered before the API is published, so it is already live
        // when SpacePvPAPI hands out the implementation.
        Bukkit.getPluginManager().registerEvents(apiCallbackListener, this);
        api = new SpacePvPImpl(this, apiCallbackListener);
        SpacePvPAPI.register(api);

        int pluginId = 0;
        // Both pie charts are lambdas that read the settings each time they are called, not values
        // captured at startup.
        Metrics metrics = new Metrics(this, pluginId);
        metrics.addCustomChart(new Metrics.SimplePie("cross_server", () -> 
            configManager.getSettings().database.cross_server.enabled ? "Enabled" : "Disabled"
        ));
        metrics.addCustomChart(new Metrics.SimplePie("database_type", () -> 
            configManager.getSettings().database.type.toString()
        ));

        this.updater = new Updater(this, "YOUR_PROJECT_ID");
        // The updater is registered as a listener first and then asked to check; how it reports a
        // result is handled inside Updater.
        Bukkit.getPluginManager().registerEvents(this.updater, this);
        this.updater.checkForUpdates();

        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2557\u2554\u2557\u2554\u2550\u2550\u2550\u2557"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2551\u2554\u2550\u255d\u2551\u2554\u2550\u2557\u2551\u2551\u2554\u2557\u2551\u2551\u2554\u2550\u255d\u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2550\u2557\u2551\u2551\u2551\u2551\u2551\u2551\u2554\u2550\u2557\u2551"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2551\u255a\u2550\u2557\u2551\u255a\u2550\u255d\u2551\u2551\u255a\u255d\u2551\u2551\u2551  \u2551\u255a\u2550\u2550\u2557\u2551\u255a\u2550\u255d\u2551\u2551\u2551\u2551\u2551\u2551\u255a\u2550\u255d\u2551"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u255a\u2550\u2557\u2551\u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2557\u2551\u2551\u2551  \u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2550\u2550\u255d\u2551\u255a\u255d\u2551\u2551\u2554\u2550\u2550\u255d"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2554\u2550\u255d\u2551\u2551\u2551   \u2551\u2551\u2551\u2551\u2551\u255a\u2550\u2557\u2551\u255a\u2550\u2550\u2557\u2551\u2551   \u255a\u2557\u2554\u255d\u2551\u2551   "));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u255a\u2550\u2550\u255d\u255a\u255d   \u255a\u255d\u255a\u255d\u255a\u2550\u2550\u255d\u255a\u2550\u2550\u2550\u255d\u255a\u255d    \u255a\u255d \u255a\u255d   "));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX(""));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fVersion: &#d4a216" + this.getDescription().getVersion()));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fServer Core: &7" + this.getServer().getVersion()));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fAuthor: &6ExampleDev"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fPlugin &aLoaded!"));
    }

    /**
     * Detects the NMS version and instantiates the matching NMSHandlerImpl.
     *
     * @return true if a handler was loaded, false otherwise
     */
    private boolean setupNMS() {
        // detectNMSVersion returns "unknown" rather than null on failure, so the null branch below
        // only guards a null result, and "unknown" goes on to the class lookup.
        String version = detectNMSVersion();
        
        try {
            if (version == null) {
                throw new IllegalArgumentException("Unknown version");
            }
        } catch(IllegalArgumentException e) {
            Debug.warn("[NMS] Could not determine server version. Falling back to API mode.");
            return false;
        }

        Debug.info("[NMS] Detected version: " + version);

        // A v1_21_R1 result, which the table below gives for Minecraft 1.21 and 1.21.1, returns
        // false, and onEnable then disables the plugin.
        if (version.equals("v1_21_R1")) {
            Debug.warn("[NMS] Unsupported version: " + Bukkit.getBukkitVersion() + ". Falling back to API mode.");
            return false;
        }

        // Example: "v1_20_R3" resolves to dev.ua._klaidi4_.spacepvp.nms.v1_20_R3.NMSHandlerImpl,
        // which needs an accessible no-argument constructor for the reflective call below.
        String className = "dev.ua._klaidi4_.spacepvp.nms." + version + ".NMSHandlerImpl";
        try {
            Class<?> clazz = Class.forName(className);
            // The assignability check keeps the cast below from throwing ClassCastException; a
            // class of the wrong type is reported and fails startup instead.
            if (!NMSHandler.class.isAssignableFrom(clazz)) {
                Debug.severe("[NMS] Class " + className + " does not implement NMSHandler!");
                return false;
            }
            nmsHandler = (NMSHandler) clazz.getDeclaredConstructor().newInstance();
            Debug.info("[NMS] Successfully loaded NMS module for " + version);
            return true;
        } catch (ClassNotFoundException e) {
            Debug.warn("[NMS] No dedicated module for " + version + ". Using API mode fallback.");
            // A missing class is not fatal: the stub handler is installed and startup continues
            // with a handler that only knows its version string.
            installFallbackHandler(version);
            return true;
        } catch (Exception e) {
            // Any other reflective failure, such as a constructor that throws, returns false and
            // makes onEnable disable the plugin.
            Debug.severe("[NMS] Failed to instantiate NMSHandlerImpl for " + version + ": " + e.getMessage());
            return false;
        }
    }

    /** Installs a stub handler that only reports the given version. */
    private void installFallbackHandler(String version) {
        // The anonymous handler captures the version string and overrides only getVersion; every
        // other NMSHandler method keeps the interface's own behaviour.
        nmsHandler = new NMSHandler() {
            @Override
            public String getVersion() {
                return version;
            }
        };
    }

    /**
     * Extracts the NMS package version string (e.g. "v1_21_R3") from the
     * CraftBukkit package name, or maps it from the Bukkit version.
     *
     * @return NMS version string (e.g. "v1_21_R3") or "unknown" on parse failure
     */
    private String detectNMSVersion() {
        try {
            // When the CraftBukkit package carries a version suffix, that suffix is the answer;
            // for example, org.bukkit.craftbukkit.v1_20_R3 gives v1_20_R3.
            String packageName = Bukkit.getServer().getClass().getPackage().getName();
            if (packageName.startsWith("org.bukkit.craftbukkit.")) {
                String candidate = packageName.substring("org.bukkit.craftbukkit.".length());
                // The pattern requires the vMAJOR_MINOR_Rn shape; any other suffix, or no suffix
                // at all, falls through to parsing the Bukkit version.
                if (candidate.matches("v\\d+_\\d+_R\\d+")) {
                    return candidate;
                }
            }
            
            String bukkitVersion = Bukkit.getBukkitVersion(); 
            // The pattern captures the leading two- or three-part number: "1.20.4-R0.1-SNAPSHOT"
            // yields "1.20.4", which the switch maps to "v1_20_R3".
            Matcher matcher = Pattern.compile("^(\\d+\\.\\d+(?:\\.\\d+)?)").matcher(bukkitVersion);
            // A version string that does not start with a number gives "unknown".
            if (!matcher.find()) return "unknown";
            String mcVersion = matcher.group(1);

            Debug.info("[NMS] Parsed MC version: " + mcVersion);

            // Several Minecraft versions share one NMS revision. Any version not listed, including
            // anything older than 1.16.4, maps to "unknown".
            return switch (mcVersion) {
                case "26.1", "26.1.1", "26.1.2"                                       -> "v26_1_R1";
                case "1.21.11", "1.21.10", "1.21.9",
                     "1.21.8",  "1.21.7", "1.21.6", 
                     "1.21.5",  "1.21.4"                                      -> "v1_21_R3";
                case "1.21.3", "1.21.2"                                               -> "v1_21_R2";
                case "1.21.1", "1.21"                                                 -> "v1_21_R1";
                case "1.20.6", "1.20.5"                                               -> "v1_20_R4";
                case "1.20.4", "1.20.3"                                               -> "v1_20_R3";
                case "1.20.2"                                                         -> "v1_20_R3"; // fallback to R3
                case "1.20.1", "1.20"                                                 -> "v1_20_R1";
                case "1.19.4"                                                         -> "v1_19_R3";
                case "1.19.3", "1.19.2", "1.19.1", "1.19"                            -> "v1_19_R3";
                case "1.18.2"                                                         -> "v1_18_R2";
                case "1.18.1", "1.18"                                                 -> "v1_18_R2";
                case "1.17.1", "1.17"                                                 -> "v1_17_R1";
                case "1.16.5", "1.16.4"                                               -> "v1_16_R3";
                default -> "unknown";
            };
        } catch (Exception e) {
            // Any exception during detection is logged and turned into "unknown", so this method
            // neither throws nor returns null.
            Debug.warn("[NMS] Error while detecting server version: " + e.getMessage());
            return "unknown";
        }
    }

    /**
     * Initializes Redis connection for cross-server communication.
     * 
     * <p>Creates RedisManager instance and waits up to one second for the connection.
     * Only called when cross_server.enabled = true in config.</p>
     *
     * @return true if connected, false if the connection failed and the plugin was disabled
     */
    private boolean setupRedis() {
        try {
            Settings.DatabaseSettings.CrossServerSettings.RedisSettings redisSettings = 
                this.configManager.getSettings().database.cross_server.redis;
            
            // The configured timeout is read as milliseconds; for example, 2000 becomes a
            // two-second timeout on the URI.
            RedisURI.Builder redisURIBuilder = RedisURI.builder()
                .withHost(redisSettings.host).withPort(redisSettings.port)
                .withDatabase(redisSettings.database).withTimeout(Duration.ofMillis(redisSettings.timeout))
                .withClientName(redisSettings.client_name);

            // An empty password sends no credentials. A password alone uses password-only
            // authentication, and a user together with a password uses both.
            if (!redisSettings.password.isEmpty()) {
                if (redisSettings.user.isEmpty()) {
                    redisURIBuilder.withPassword(redisSettings.password.toCharArray());
                } else {
                    redisURIBuilder.withAuthentication(redisSettings.user, redisSettings.password);
                }
            }

            Debug.info("Connecting to Redis server...");
            
            this.redisManager = new RedisManager(RedisClient.create(redisURIBuilder.build()));
            
            // Blocks the calling thread, the main thread during onEnable, for at most one second;
            // the returned value is discarded and only completion matters. A timeout or a failed
            // future throws into the catch below.
            redisManager.isConnected().get(1L, TimeUnit.SECONDS);

            Debug.info("Redis connected successfully!");
            return true;
        } catch (Exception e) {
            Debug.severe("Failed to connect to Redis: " + e.getMessage());
            // The plugin is disabled here, so onEnable must stop as soon as this returns false,
            // which it does.
            this.getServer().getPluginManager().disablePlugin(this);
            return false;
        }
    }

    /**
    * Initializes the database based on configuration.
    *
    * @return true if database was successfully initialized, false otherwise
    */
    private boolean setupDatabase() {
        Settings.DatabaseSettings dbSettings = this.configManager.getSettings().database;
        String dbType = dbSettings.type.toString();
        // connectionInfo stays empty for SQLite, so its success and failure messages carry no
        // connection suffix.
        String connectionInfo = "";

        try {
            switch (dbSettings.type) {
                case MARIADB:
                    // Example: user root, host localhost, port 3306 and database pvp give "
                    // (root@localhost:3306/pvp)". The password goes only to the constructor, never
                    // into this text, which reaches the console and the log.
                    connectionInfo = String.format(" (%s@%s:%d/%s)", 
                        dbSettings.mariadb.username,
                        dbSettings.mariadb.host,
                        dbSettings.mariadb.port,
                        dbSettings.mariadb.database);
                    this.database = new MariaDBDatabase(this, dbSettings.mariadb.host,
                            dbSettings.mariadb.port, dbSettings.mariadb.database,
                            dbSettings.mariadb.username, dbSettings.mariadb.password);
                    break;

                case MYSQL:
                    connectionInfo = String.format(" (%s@%s:%d/%s)", 
                        dbSettings.mysql.username,
                        dbSettings.mysql.host,
                        dbSettings.mysql.port,
                        dbSettings.mysql.database);
                    this.database = new MySQLDatabase(this, dbSettings.mysql.host,
                            dbSettings.mysql.port, dbSettings.mysql.database,
                            dbSettings.mysql.username, dbSettings.mysql.password);
                    break;

                // Every type other than MARIADB and MYSQL ends up here and uses SQLiteDatabase.
                default:
                    this.database = new SQLiteDatabase(this);
                    break;
            }
            // initialize() runs after construction for every type. If it throws, false is returned
            // while database still holds the constructed instance, which onDisable will close.
            this.database.initialize();
            Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("Successfully initialized &6" + dbType + "&f database" + connectionInfo));
            return true;
        } catch (Exception e) {
            Debug.severe("Failed to initialize " + dbType + " database" + connectionInfo + ": " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * This also runs after a failed onEnable, because disablePlugin calls it, so any field may be
     * null here; each step checks what it uses.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onDisable() {
        Debug.log("SpacePvP is starting onDisable()...");
        
        // The backup runs first and synchronously, while the database and managers are still open.
        // It runs only when settings exist and backup_on_stop is set.
        if (configManager != null && configManager.getSettings() != null
                && configManager.getSettings().backup_settings.backup_on_stop
                && backupManager != null) {
            Debug.info("[Backup] Creating backup on server stop...");
            // The callback only logs the name of the created backup file.
            backupManager.createBackupSync(null, file ->
                Debug.info("[Backup] Backup on stop created successfully: " + file.getName())
            );
        }
        
        // Called unconditionally, including after a start that stopped before the API was
        // registered.
        SpacePvPAPI.unregister();
        if (cabinsManager != null) {
            cabinsManager.unloadCabins();
        }
        
        if (configManager != null && configManager.getSettings() != null) {
            Settings.LobbySettings lobbySettings = configManager.getSettings().lobbySettings;
            // Bukkit.getWorld returns null when the lobby world is not loaded; arenas are then
            // neither reset, emptied nor saved.
            World lobbyWorld = Bukkit.getWorld(lobbySettings.world);
            
            if (lobbyWorld != null) {
                Location lobbyLoc = new Location(
                    lobbyWorld,
                    lobbySettings.x,
                    lobbySettings.y,
                    lobbySettings.z,
                    lobbySettings.yaw,
                    lobbySettings.pitch
                );
                
                // Every arena is forced to READY, and any online player standing inside its cuboid
                // is teleported to the lobby; an arena without a cuboid is only reset.
                configManager.getArenasConfig().arenas.values().forEach(arena -> {
                    arena.status = ArenaStatus.READY;
                    
                    Cuboid arenaArea = arena.getCuboid();
                    if (arenaArea != null) {
                        Bukkit.getOnlinePlayers().stream()
                            .filter(p -> arenaArea.isIn(p))
                            .forEach(p -> p.teleport(lobbyLoc));
                    }
                });
                // Save arenas config after resetting all arenas
                this.configManager.saveArenasConfig();
            }
        }
        
        // The database is closed before the manager cleanups that follow.
        if (database != null) database.close();
        if (placeholderAPIHook != null) placeholderAPIHook.unregister();
        if (this.defaultQueueManager != null) this.defaultQueueManager.cleanup();
        if (this.defaultPvPManager != null) this.defaultPvPManager.cleanup();
        if (this.partyManager != null) this.partyManager.cleanup();
        if (this.arenaQueueManager != null) this.arenaQueueManager.cleanup();
        if (this.arenaPvPManager != null) this.arenaPvPManager.cleanup();
        if (this.gladiatorsManager != null) this.gladiatorsManager.cleanup();
        if (this.teamQueueManager != null) this.teamQueueManager.cleanup();
        if (this.bountyManager != null) this.bountyManager.cleanup();

        // Redis is closed only after the PvP managers have been cleaned up.
        if (redisManager != null) redisManager.close();
        if (antiFarmingManager != null) antiFarmingManager.cleanup();

        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2550\u2550\u2550\u2557\u2554\u2557\u2554\u2557\u2554\u2550\u2550\u2550\u2557"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2551\u2554\u2550\u255d\u2551\u2554\u2550\u2557\u2551\u2551\u2554\u2557\u2551\u2551\u2554\u2550\u255d\u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2550\u2557\u2551\u2551\u2551\u2551\u2551\u2551\u2554\u2550\u2557\u2551"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2551\u255a\u2550\u2557\u2551\u255a\u2550\u255d\u2551\u2551\u255a\u255d\u2551\u2551\u2551  \u2551\u255a\u2550\u2550\u2557\u2551\u255a\u2550\u255d\u2551\u2551\u2551\u2551\u2551\u2551\u255a\u2550\u255d\u2551"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u255a\u2550\u2557\u2551\u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2557\u2551\u2551\u2551  \u2551\u2554\u2550\u2550\u255d\u2551\u2554\u2550\u2550\u255d\u2551\u255a\u255d\u2551\u2551\u2554\u2550\u2550\u255d"));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u2554\u2550\u255d\u2551\u2551\u2551   \u2551\u2551\u2551\u2551\u2551\u255a\u2550\u2557\u2551\u255a\u2550\u2550\u2557\u2551\u2551   \u255a\u2557\u2554\u255d\u2551\u2551   "));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&#c563f2\u255a\u2550\u2550\u255d\u255a\u255d   \u255a\u255d\u255a\u255d\u255a\u2550\u2550\u255d\u255a\u2550\u2550\u2550\u255d\u255a\u255d    \u255a\u255d \u255a\u255d   "));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX(""));
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX("&fPlugin &cdisabled!"));
        
        Debug.log("SpacePvP onDisable() completed.");
        // Debug is closed last, so every message written during the shutdown above is still
        // recorded.
        Debug.close();
    }

    /**
     * Reloads webhook configuration and reinitializes webhook manager.
     */
    public void reloadWebhook() {
        // Settings are reloaded before the manager is rebuilt. Code that already fetched the old
        // WebhookManager through the getter keeps that old instance.
        this.configManager.loadWebhookConfig();
        this.webhookManager = new WebhookManager(this);
    }

    /**
     * Called when queue is updated - updates all open GUIs on the main thread.
     */
    public void onQueueUpdated() {
        // runTask defers the refresh to a later tick on the main thread, so this can be called
        // from any thread without touching inventories off-thread.
        Bukkit.getScheduler().runTask(this, GUIPvPList::updateAllGUIs);
    }

    /**
     * Finds open PvP menus by comparing each player's open inventory title with the colour-parsed
     * configured title, and replaces each match with a freshly built GUIPvP.
     */
    public void updatePvPMenu() {
        String title = Colorize.parseHEX(this.configManager.getMenuSettings().pvp_menu.title);
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Matching uses the exact title text. Any other inventory with the same title is also
            // replaced, and a menu opened before the configured title changed no longer matches.
            if (player.getOpenInventory() != null && player.getOpenInventory().getTitle().equals(title)) {
                new GUIPvP(this).open(player);
            }
        }
    }
}
