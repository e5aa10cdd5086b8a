/*
 * Sends titles, action bars and configured sounds to one player or a list of players. Text goes
 * through Colorize.parseHEX, and sounds are parsed by SoundUtils.parse; the list forms call the
 * single-player form for each player.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/** Titles, action bars and sounds; texts are colourized here. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static void sendTitle(List<Player> players, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        for (Player p : players) {
            // parseHEX turns a null title or subtitle into "".
            p.sendTitle(Colorize.parseHEX(title), Colorize.parseHEX(subtitle), fadeIn, stay, fadeOut);
        }
    }

    public static void sendActionBar(Player p, String message) {
        // fromLegacyText turns the converted § codes into chat components for the action-bar slot.
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Colorize.parseHEX(message)));
    }

    public static void sendActionBar(List<Player> players, String message) {
        players.forEach(p -> sendActionBar(p, message));
    }

    public static void playSound(Player p, String soundSpec) {
        SoundUtils.ParsedSound s = SoundUtils.parse(soundSpec);
        // An unparseable spec yields null and no sound; a valid one plays at the player's own
        // location.
        if (s != null) p.playSound(p.getLocation(), s.sound, s.volume, s.pitch);
    }

    public static void playSound(List<Player> players, String soundSpec) {
        players.forEach(p -> playSound(p, soundSpec));
    }
}
