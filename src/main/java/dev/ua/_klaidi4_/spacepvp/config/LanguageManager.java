package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import de.exlll.configlib.YamlConfigurationProperties;
import de.exlll.configlib.YamlConfigurations;

import java.io.File;

/**
 * Reads langs/<language>.yml into ENMessages. A missing file (or missing keys) is written with the
 * English defaults, so the file can be edited and picked up by /spacepvp reload.
 */
public class LanguageManager {
    private final SpacePvP plugin;
    private final YamlConfigurationProperties props;

    public LanguageManager(SpacePvP plugin, YamlConfigurationProperties props) {
        this.plugin = plugin;
        this.props = props;
    }

    public ENMessages loadMessages(String language) {
        String lang = language == null || language.isBlank() ? "en" : language.trim();
        // Only a plain file name: the language must not point outside langs/.
        if (!lang.matches("[A-Za-z0-9_-]+")) {
            Debug.warn("Invalid language '" + lang + "', using en");
            lang = "en";
        }
        File folder = new File(plugin.getDataFolder(), "langs");
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, lang + ".yml");
        ENMessages messages = YamlConfigurations.update(file.toPath(), ENMessages.class, props);
        Debug.log("Loaded language file langs/" + file.getName());
        return messages;
    }
}
