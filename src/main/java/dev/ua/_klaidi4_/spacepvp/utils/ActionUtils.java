/*
 * Runs configured action lines for a player. Each line starts with a bracketed tag such as
 * [player], [console], [message] or [delay], and the tag decides what is done with the rest of the
 * line. executeActions walks the list in order and hands each line to processSingleAction. A
 * [delay] line stops the walk and schedules the remaining lines on the Bukkit scheduler. Text
 * actions fill PlaceholderAPI placeholders when the hook is enabled and then apply colours through
 * Colorize. Lines with an unknown tag are ignored, and bad arguments mostly just log a warning.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIBounties;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvPList;
import dev.ua._klaidi4_.spacepvp.guis.GUITeamFormatSelect;

import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ActionUtils {

    public static void executeActions(SpacePvP plugin, Player player, List<String> commands) {
        if (commands == null || commands.isEmpty()) return;
        executeActionsRecursive(plugin, player, commands, 0);
    }

    /**
     * startIndex lets a delayed callback resume at the line after the [delay]; each further delay
     * nests one more scheduled call.
     */
    private static void executeActionsRecursive(SpacePvP plugin, Player player, List<String> commands, int startIndex) {
        for (int i = startIndex; i < commands.size(); i++) {
            String commandLine = commands.get(i);
            if (commandLine == null || commandLine.trim().isEmpty()) continue;

            if (commandLine.startsWith("[delay] ")) {
                try {
                    // substring(8) drops the 8-character "[delay] " prefix, so "[delay] 20" waits
                    // 20 ticks.
                    long ticks = Long.parseLong(commandLine.substring(8).trim());

                    int nextIndex = i + 1;

                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // The remaining actions are dropped if the player logged off during the
                        // delay.
                        if (player.isOnline()) {
                            executeActionsRecursive(plugin, player, commands, nextIndex);
                        }
                    }, ticks);

                    // Returning here means the rest of the list runs only from the scheduled
                    // callback and not right away as well.
                    return;
                } catch (NumberFormatException e) {
                    Debug.warn("Invalid delay format: " + commandLine);
                }
                // A bad delay value is skipped, and the next line runs at once without waiting.
                continue;
            }

            processSingleAction(plugin, player, commandLine);
        }
    }

    public static void processSingleAction(SpacePvP plugin, Player player, String commandLine) {
        if (commandLine == null || commandLine.trim().isEmpty()) return;

        // Prefix checks are case-sensitive and need the trailing space, and each substring offset
        // equals its prefix length, for example 9 for "[player] ". Placeholders are filled with
        // this player as context.
        if (commandLine.startsWith("[player] ")) {
            String cmd = commandLine.substring(9).trim();
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                cmd = plugin.getPlaceholderAPIHook().setPlaceholders(player, cmd);
            }
            player.performCommand(cmd);

        } else if (commandLine.startsWith("[console] ")) {
            String cmd = commandLine.substring(10).trim();
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                cmd = plugin.getPlaceholderAPIHook().setPlaceholders(player, cmd);
            }
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);

        } else if (commandLine.startsWith("[message] ")) {
            // Message text is not trimmed, so spaces after the prefix stay in the output, unlike
            // command text.
            String msg = commandLine.substring(10);
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                msg = plugin.getPlaceholderAPIHook().setPlaceholders(player, msg);
            }
            player.sendMessage(Colorize.parseHEX(msg));

        } else if (commandLine.startsWith("[broadcast] ")) {
            String msg = commandLine.substring(12);
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                msg = plugin.getPlaceholderAPIHook().setPlaceholders(player, msg);
            }
            Bukkit.broadcastMessage(Colorize.parseHEX(msg));

        } else if (commandLine.startsWith("[actionbar] ")) {
            String msg = commandLine.substring(12);
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                msg = plugin.getPlaceholderAPIHook().setPlaceholders(player, msg);
            }
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(Colorize.parseHEX(msg)));

        } else if (commandLine.startsWith("[title] ")) {
            String rawTitle = commandLine.substring(8);
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                rawTitle = plugin.getPlaceholderAPIHook().setPlaceholders(player, rawTitle);
            }
            // ";" separates title and subtitle: "&aWin;&7gg" gives the title "&aWin" and the
            // subtitle "&7gg", and anything after a second ";" is dropped. Timings are 10 ticks
            // fade-in, 70 stay and 20 fade-out.
            String[] parts = rawTitle.split(";");
            String title = Colorize.parseHEX(parts[0].trim());
            String subtitle = parts.length > 1 ? Colorize.parseHEX(parts[1].trim()) : "";
            player.sendTitle(title, subtitle, 10, 70, 20);

        } else if (commandLine.equalsIgnoreCase("[close]")) {
            player.closeInventory();

        } else if (commandLine.startsWith("[sound] ")) {
            String soundStr = commandLine.substring(8).trim();
            if (!soundStr.isEmpty()) {
                // Parsing is left to SoundUtils; a null result means nothing is played.
                SoundUtils.ParsedSound sound = plugin.getSoundUtils().parseSoundConfig(soundStr);
                if (sound != null) {
                    plugin.getSoundUtils().playSound(player, sound.sound, sound.volume);
                }
            }

        } else if (commandLine.startsWith("[give] ")) {
            // "diamond:5" gives five DIAMOND; without ":" one item is given. A bad material name
            // or amount is caught and logged.
            String[] parts = commandLine.substring(7).trim().split(":");
            try {
                Material material = Material.valueOf(parts[0].toUpperCase());
                int amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                player.getInventory().addItem(new ItemStack(material, amount));
            } catch (Exception e) {
                Debug.warn("Invalid give action: " + commandLine);
            }

        } else if (commandLine.startsWith("[xp] ")) {
            try {
                int amount = Integer.parseInt(commandLine.substring(5).trim());
                player.giveExpLevels(amount);
            } catch (NumberFormatException e) {
                Debug.warn("Invalid xp action: " + commandLine);
            }

        } else if (commandLine.startsWith("[heal] ")) {
            String amountStr = commandLine.substring(7).trim();

            AttributeInstance maxHealthAttr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
            // Falls back to 20.0 when the player has no max-health attribute.
            final double maxHealth = (maxHealthAttr != null) ? maxHealthAttr.getValue() : 20.0;

            if (amountStr.equalsIgnoreCase("max")) {
                player.setHealth(maxHealth);
            } else {
                try {
                    double amount = Double.parseDouble(amountStr);
                    // Adds the amount but caps at max health: with 15 health, max 20 and "[heal]
                    // 10", min(25, 20) sets 20.
                    player.setHealth(Math.min(player.getHealth() + amount, maxHealth));
                } catch (NumberFormatException e) {
                    Debug.warn("Invalid heal action: " + commandLine);
                }
            }

        } else if (commandLine.startsWith("[effect] ")) {
            String[] parts = commandLine.substring(9).trim().split(";");
            if (parts.length >= 1) {
                try {
                    // "speed;100;1" gives SPEED for 100 ticks at amplifier 1; duration defaults to
                    // 200 ticks and amplifier to 0. An unknown effect name gives null and is
                    // skipped without a warning.
                    PotionEffectType type = PotionEffectType.getByName(parts[0].toUpperCase());

                    int duration = parts.length > 1 ? Integer.parseInt(parts[1]) : 200;
                    int amplifier = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
                    if (type != null) {
                        player.addPotionEffect(new PotionEffect(type, duration, amplifier));
                    }
                } catch (Exception e) {
                    Debug.warn("Invalid effect action: " + commandLine);
                }
            }

        } else if (commandLine.startsWith("[teleport] ")) {
            String[] parts = commandLine.substring(11).trim().split(";");
            // Needs world;x;y;z, for example "world;0;64;0". With fewer than four parts or an
            // unknown world, nothing happens and nothing is logged.
            if (parts.length >= 4) {
                try {
                    String worldName = parts[0];
                    double x = Double.parseDouble(parts[1]);
                    double y = Double.parseDouble(parts[2]);
                    double z = Double.parseDouble(parts[3]);
                    if (Bukkit.getWorld(worldName) != null) {
                        player.teleport(new Location(Bukkit.getWorld(worldName), x, y, z));
                    }
                } catch (Exception e) {
                    Debug.warn("Invalid teleport action: " + commandLine);
                }
            }

        } else if (commandLine.startsWith("[particle] ")) {
            try {
                Particle particle = Particle.valueOf(commandLine.substring(11).trim().toUpperCase());
                // Spawns 30 particles at the player's position with a spread of 0.5 on each axis;
                // Player.spawnParticle shows them to this player only.
                player.spawnParticle(particle, player.getLocation(), 30, 0.5, 0.5, 0.5, 0.01);
            } catch (Exception e) {
                Debug.warn("Invalid particle action: " + commandLine);
            }

        } else if (commandLine.startsWith("[op] ")) {
            String cmd = commandLine.substring(5).trim();
            if (plugin.getPlaceholderAPIHook().isEnabled()) {
                cmd = plugin.getPlaceholderAPIHook().setPlaceholders(player, cmd);
            }
            // The previous op state is saved and restored in finally, so the player returns to
            // that state even if the command throws.
            boolean wasOp = player.isOp();
            try {
                player.setOp(true);
                player.performCommand(cmd);
            } finally {
                player.setOp(wasOp);
            }

        } else if (commandLine.startsWith("[opengui] ")) {
            String guiName = commandLine.substring(10).trim().toLowerCase();

            // The name is lowercased first, so "[opengui] PvP" opens the same GUI as "pvp". Each
            // match builds a new GUI instance.
            switch (guiName) {
                case "bounties" ->
                        new GUIBounties(plugin).open(player);
                case "pvp" ->
                        new GUIPvP(plugin).open(player);
                case "pvplist" ->
                        new GUIPvPList(plugin).open(player);
                case "teamformat" ->
                        new GUITeamFormatSelect(plugin).open(player);
                default -> Debug.warn("Unknown GUI in [opengui] action: " + guiName);
            }
        }
    }
}
