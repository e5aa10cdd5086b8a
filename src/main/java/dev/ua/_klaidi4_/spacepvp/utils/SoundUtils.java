/*
 * Parses NAME[:volume[:pitch]] strings into a ParsedSound and plays them. The static parse is
 * shared with NotificationUtils, and the instance methods delegate there. The invalid-state sound
 * reads its switch and spec from the config each time it is played.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/** Sound strings SOUND_NAME[:volume[:pitch]]; bad input gives null / plays nothing. */
public class SoundUtils {
    private final SpacePvP plugin;

    public SoundUtils(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public static class ParsedSound {
        public Sound sound;
        /**
         * Volume and pitch default to 1 when the string leaves them out.
         */
        public float volume = 1f;
        public float pitch = 1f;
    }

    public ParsedSound parseSoundConfig(String config) {
        return parse(config);
    }

    static ParsedSound parse(String config) {
        if (config == null || config.isBlank()) return null;
        try {
            // "ENTITY_PLAYER_LEVELUP:0.5:2" gives volume 0.5 and pitch 2; parts after the third
            // are ignored.
            String[] parts = config.trim().split(":");
            ParsedSound s = new ParsedSound();
            s.sound = Sound.valueOf(parts[0].trim().toUpperCase());
            if (parts.length > 1) s.volume = Float.parseFloat(parts[1]);
            if (parts.length > 2) s.pitch = Float.parseFloat(parts[2]);
            return s;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void playSound(Player p, Sound sound, float volume) {
        p.playSound(p.getLocation(), sound, volume, 1f);
    }

    public void playSound(Player p, String soundConfig) {
        NotificationUtils.playSound(p, soundConfig);
    }

    public void playInvalidStateSound(Player p) {
        if (plugin.getConfigManager().getSounds().invalid_state_enabled) {
            playSound(p, plugin.getConfigManager().getSounds().invalid_state_sound);
        }
    }
}
