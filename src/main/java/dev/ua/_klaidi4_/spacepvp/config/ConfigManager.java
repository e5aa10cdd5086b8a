/*
 * Owns the YAML files the plugin keeps under its data folder: it creates the working subfolders,
 * loads each file into a ConfigLib-mapped object, exposes the objects through Lombok getters, and
 * writes selected ones back. Every load goes through YamlConfigurations.update, which creates a
 * missing file from the class defaults or reads an existing one and writes it back with any new
 * fields. The settings file has to load before messages, because the language choice comes from
 * it. Every call builds its properties from getSettingsConfigProperties, so all files share the
 * same key format.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsRewards;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsSettings;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.config.menus.BountiesMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.InventoryPreview;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPListMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.TeamFormatMenu;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.PartySettings;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamPvPSettings;
import de.exlll.configlib.ConfigLib;
import de.exlll.configlib.NameFormatters;
import de.exlll.configlib.YamlConfigurationProperties;
import de.exlll.configlib.YamlConfigurations;

import java.io.File;
import java.util.Map;

import lombok.Getter;

@Getter
public class ConfigManager {
    /**
     * Supplies the data folder and is called back on reload for the webhook and the gladiators
     * manager.
     */
    private final SpacePvP plugin;
    /**
     * Built once in the constructor and reused by every messages load.
     */
    private final LanguageManager languageManager;
    
    /**
     * Every load below assigns a new object to its field, except menuSettings. Code that holds an
     * older reference does not see reloaded values.
     */
    private Settings settings;
    private ENMessages messages;
    private MenuSettings menuSettings;
    private Rewards rewards;
    private ArenasConfig arenasConfig;
    private Sounds sounds;
    private CabinsConfig cabinsConfig;
    private KitsConfig kitsConfig;
    private Webhook webhook;
    private CustomItems customItems;
    private GladiatorsArenasConfig gladiatorsArenasConfig;
    private GladiatorsSettings gladiatorsSettings;
    private GladiatorsRewards gladiatorsRewards;
    private BansConfig bansConfig;
    private TeamArenasConfig teamArenasConfig;
    private TeamArenaFormats teamArenaFormats;
    private PartySettings partySettings;
    private TeamPvPSettings teamPvPSettings;
    private BountiesConfig bountiesConfig;
    
    public ConfigManager(SpacePvP plugin) {
        this.plugin = plugin;
        YamlConfigurationProperties props = getSettingsConfigProperties();
        this.languageManager = new LanguageManager(plugin, props);
        // Runs once, before any load. reloadConfigs does not repeat it.
        createFolders();
        // Settings must come before messages: loadMessagesConfig reads settings.language and would
        // fail on a null settings object.
        loadSettingsConfig();
        loadMessagesConfig();
        loadMenuSettingsConfig();
        loadRewardsConfig();
        loadArenasConfig();
        loadSoundsConfig();
        loadCabinsConfig();
        loadKitsConfig();
        loadWebhookConfig();
        loadCustomItemsConfig();
        loadGladiatorsArenasConfig();
        loadGladiatorsConfig();
        loadGladiatorsRewardsConfig();
        loadBansConfig();
        loadTeamArenasConfig();
        loadTeamArenaFormatsConfig();
        loadPartySettingsConfig();
        loadTeamPvPSettingsConfig();
        loadBountiesConfig();
    }
    
    /**
     * Reloads in the same order as the constructor but skips createFolders. The webhook step goes
     * through the plugin rather than loadWebhookConfig.
     */
    public void reloadConfigs() {
        loadSettingsConfig();
        loadMessagesConfig();
        loadMenuSettingsConfig();
        loadRewardsConfig();
        loadArenasConfig();
        loadSoundsConfig();
        loadCabinsConfig();
        loadKitsConfig();
        plugin.reloadWebhook();
        loadCustomItemsConfig();
        loadGladiatorsArenasConfig();
        loadGladiatorsConfig();
        loadGladiatorsRewardsConfig();
        loadBansConfig();
        // The null check covers a reload before the gladiators manager exists. The call sits after
        // all three gladiators files and bans are reread, so the manager reloads against the new
        // values.
        if (plugin.getGladiatorsManager() != null) plugin.getGladiatorsManager().reload();
        loadTeamArenasConfig();
        loadTeamArenaFormatsConfig();
        loadPartySettingsConfig();
        loadTeamPvPSettingsConfig();
        loadBountiesConfig();
    }
    
    /**
     * Each mkdirs runs only when the folder is absent. Its boolean result is ignored, so a folder
     * that cannot be created goes unreported here.
     */
    private void createFolders() {
        File schematics = new File(plugin.getDataFolder(), "schematics");
        if (!schematics.exists()) schematics.mkdirs();
        
        File gladiators = new File(plugin.getDataFolder(), "gladiators");
        if (!gladiators.exists()) gladiators.mkdirs();
        
        File teamarenas = new File(plugin.getDataFolder(), "teamarenas");
        if (!teamarenas.exists()) teamarenas.mkdirs();
        
        File backups = new File(plugin.getDataFolder(), "backups");
        if (!backups.exists()) backups.mkdirs();
        
        File logs = new File(plugin.getDataFolder(), "logs");
        if (!logs.exists()) logs.mkdirs();
        
        File menus = new File(plugin.getDataFolder(), "menus");
        if (!menus.exists()) menus.mkdirs();
    }
    
    /**
     * Maps config.yml onto Settings and replaces the previous object; messages and anything else
     * read afterwards use the new values.
     */
    public void loadSettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "config.yml");
        
        settings = YamlConfigurations.update(file.toPath(), Settings.class, props);
    }
    
    public void loadMessagesConfig() {
        // The language from config.yml selects which message set is loaded. A change takes effect
        // on reload because reloadConfigs reloads settings just before this.
        String lang = settings.language;     
        messages = languageManager.loadMessages(lang);        
    }

    public void loadMenuSettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        // Created only on the first call. Later reloads replace the five menu fields inside the
        // same object, so holders of menuSettings see new menus without fetching it again.
        if (menuSettings == null) menuSettings = new MenuSettings();
        
        File menusFolder = new File(plugin.getDataFolder(), "menus");
        // Checked again because this loader also runs from reloadConfigs, which never calls
        // createFolders.
        if (!menusFolder.exists()) {
            menusFolder.mkdirs();
        }
        File pvpFile = new File(menusFolder, "pvp.yml");
        menuSettings.pvp_menu = YamlConfigurations.update(pvpFile.toPath(), PvPMenu.class, props);
        File listFile = new File(menusFolder, "pvp_list.yml");
        menuSettings.pvp_list_menu = YamlConfigurations.update(listFile.toPath(), PvPListMenu.class, props);
        File invFile = new File(menusFolder, "inventory_preview.yml");
        menuSettings.pvp_inventory_preview = YamlConfigurations.update(invFile.toPath(), InventoryPreview.class, props);
        File teamFormatFile = new File(menusFolder, "team_format.yml");
        menuSettings.team_format_menu = YamlConfigurations.update(teamFormatFile.toPath(), TeamFormatMenu.class, props);
        File bountiesFile = new File(menusFolder, "bounties.yml");
        menuSettings.bounties_menu = YamlConfigurations.update(bountiesFile.toPath(), BountiesMenu.class, props);
    }

    public void loadRewardsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "rewards.yml");
        
        rewards = YamlConfigurations.update(file.toPath(), Rewards.class, props);
    }
    
    public void loadArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "arenas.yml");
        
        arenasConfig = YamlConfigurations.update(file.toPath(), ArenasConfig.class, props);
    }
    
    public void loadSoundsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "sounds.yml");
        
        sounds = YamlConfigurations.update(file.toPath(), Sounds.class, props);
    }
    
    public void loadCabinsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "cabins.yml");
        
        cabinsConfig = YamlConfigurations.update(file.toPath(), CabinsConfig.class, props);
    }
    
    public void loadKitsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "kits.yml");
        
        kitsConfig = YamlConfigurations.update(file.toPath(), KitsConfig.class, props);
    }
    
    /**
     * Called only by the constructor; on reload the plugin's reloadWebhook is used instead.
     */
    public void loadWebhookConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "webhook.yml");
        
        webhook = YamlConfigurations.update(file.toPath(), Webhook.class, props);
    }
    
    public void loadCustomItemsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "customitems.yml");
        
        customItems = YamlConfigurations.update(file.toPath(), CustomItems.class, props);
    }
    
    public void loadGladiatorsArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        // A path containing a slash resolves under the data folder, so this reads arenas.yml
        // inside the gladiators subfolder made by createFolders.
        File file = new File(plugin.getDataFolder(), "gladiators/arenas.yml");
        
        gladiatorsArenasConfig = YamlConfigurations.update(file.toPath(), GladiatorsArenasConfig.class, props);
    }
    
    public void loadGladiatorsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "gladiators/config.yml");
        
        gladiatorsSettings = YamlConfigurations.update(file.toPath(), GladiatorsSettings.class, props);
    }
    
    public void loadGladiatorsRewardsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "gladiators/rewards.yml");
        
        gladiatorsRewards = YamlConfigurations.update(file.toPath(), GladiatorsRewards.class, props);
    }
    
    public void loadBansConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "bans.yml");
        
        bansConfig = YamlConfigurations.update(file.toPath(), BansConfig.class, props);
    }
    
    public void loadTeamArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "teamarenas/teamarenas.yml");
        
        teamArenasConfig = YamlConfigurations.update(file.toPath(), TeamArenasConfig.class, props);
    }
    
    public void loadTeamArenaFormatsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "teamarenas/formats.yml");
        
        teamArenaFormats = YamlConfigurations.update(file.toPath(), TeamArenaFormats.class, props);
        
        // Runs after every load and copies each map key into its format's name. For example, an
        // entry under key 2v2 gets name 2v2, so a format passed around outside the map still knows
        // its key.
        for (Map.Entry<String, TeamArenaFormats.TeamFormat> entry : teamArenaFormats.formats.entrySet()) {
            entry.getValue().name = entry.getKey();
        }
    }
    
    public void loadTeamPvPSettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "teamarenas/team-pvp.yml");
        teamPvPSettings = YamlConfigurations.update(file.toPath(), TeamPvPSettings.class, props);
    }

    public void loadBountiesConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "bounties.yml");
        bountiesConfig = YamlConfigurations.update(file.toPath(), BountiesConfig.class, props);
    }
    
    public void loadPartySettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        File file = new File(plugin.getDataFolder(), "teamarenas/party.yml");
        
        partySettings = YamlConfigurations.update(file.toPath(), PartySettings.class, props);
    }
    
    /**
     * Writes the in-memory arenas object, including edits made through getArenasConfig. A reload
     * before this call replaces those edits with the file's contents.
     */
    public void saveArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(
            new File(plugin.getDataFolder(), "arenas.yml").toPath(),
            ArenasConfig.class,
            arenasConfig,
            props
        );
    }
    
    /**
     * Cached cuboids are transient and are not written; after the next load each cabin rebuilds
     * its region from the saved corners.
     */
    public void saveCabinsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(
            new File(plugin.getDataFolder(), "cabins.yml").toPath(),
            CabinsConfig.class,
            cabinsConfig,
            props
        );
    }
    
    /**
     * Overwrites config.yml with the current settings object, so manual file edits made since the
     * last load are lost.
     */
    public void saveConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "config.yml").toPath(), Settings.class, settings, props);
    }
    
    public void saveKitsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "kits.yml").toPath(), KitsConfig.class, kitsConfig, props);
    }
    
    public void saveCustomItemsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "customitems.yml").toPath(), CustomItems.class, customItems, props);
    }
    
    /**
     * Builds a new properties object on each call from ConfigLib's Bukkit defaults, changing only
     * the key format. camelCase field names become lower_underscore YAML keys, for example
     * arenaLobby becomes arena_lobby and displayName becomes display_name. Loads and saves share
     * this builder, so keys written by one are the keys read by the other.
     */
    public YamlConfigurationProperties getSettingsConfigProperties() {
        return ConfigLib.BUKKIT_DEFAULT_PROPERTIES.toBuilder()
            .setNameFormatter(NameFormatters.LOWER_UNDERSCORE)
            .build();
    }

    /**
     * Pairs with loadGladiatorsArenasConfig. The gladiators settings and rewards files have no
     * save method here.
     */
    public void saveGladiatorsArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "gladiators/arenas.yml").toPath(), GladiatorsArenasConfig.class, gladiatorsArenasConfig, props);
    }

    /**
     * Uses the same relative path as loadTeamArenasConfig, inside the teamarenas subfolder.
     */
    public void saveTeamArenasConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "teamarenas/teamarenas.yml").toPath(), TeamArenasConfig.class, teamArenasConfig, props);
    }

    public void saveTeamArenaFormatsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "teamarenas/formats.yml").toPath(), TeamArenaFormats.class, teamArenaFormats, props);
    }

    public void savePartySettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "teamarenas/party.yml").toPath(), PartySettings.class, partySettings, props);
    }
    
    public void saveTeamPvPSettingsConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "teamarenas/team-pvp.yml").toPath(), TeamPvPSettings.class, teamPvPSettings, props);
    }

    /**
     * Writes to bounties.yml at the data folder root, the same path loadBountiesConfig reads.
     */
    public void saveBountiesConfig() {
        YamlConfigurationProperties props = getSettingsConfigProperties();
        YamlConfigurations.save(new File(plugin.getDataFolder(), "bounties.yml").toPath(), BountiesConfig.class, bountiesConfig, props);
    }
}
