/*
 * Sends coloured chat text either to everyone online plus the console, or to a given set of
 * players.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BroadcastUtils {

    public static void broadcast(String coloredText) {
        if (coloredText == null || coloredText.isEmpty()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Colour parsing is repeated for each player and once more for the console.
            player.sendMessage(Colorize.parseHEX(coloredText));
        }
        Bukkit.getConsoleSender().sendMessage(Colorize.parseHEX(coloredText));
    }

    public static void broadcast(Collection<Player> recipients, List<String> messages) {
        if (messages == null || messages.isEmpty()) return;
        if (recipients == null || recipients.isEmpty()) return;

        // Each line goes to every online recipient before the next line is sent; offline players
        // in the collection are skipped.
        for (String line : messages) {
            String colored = Colorize.parseHEX(line);
            for (Player player : recipients) {
                if (player.isOnline()) {
                    player.sendMessage(colored);
                }
            }
        }
    }
}
