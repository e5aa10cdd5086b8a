/*
 * Manages player points through the give, take, set and check actions. execute checks the points
 * permission, which a console sender can also hold, and dispatches on args[1]. Each handler parses
 * the amount from args[3] with parseAmount, resolves the target from args[2] with getTarget and
 * calls the points manager. A -1 or null from those helpers means an error message was already
 * sent, so the handler just returns. Result messages fill prefix, name, display name and points
 * placeholders whether the target is online or offline.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PointsSubCommand implements SubCommand {
    private final SpacePvP plugin;

    /**
     * Конструктор команди /pvp points
     *
     * @param plugin інстанс плагіна
     */
    public PointsSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        // There is no player check here, so the console can run every action; only a check with no
        // name needs a player sender.
        if (!sender.hasPermission("spacepvp.command.points")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        if (args.length < 2) {
            sendUsage(sender);
            return;
        }

        // Matching is case-insensitive, and any action word outside the four cases shows the usage
        // lines.
        switch (args[1].toLowerCase()) {
            case "give":
                handleGive(sender, args);
                break;
            case "take":
                handleTake(sender, args);
                break;
            case "check":
                handleCheck(sender, args);
                break;
            case "set":
                handleSet(sender, args);
                break;
            default:
                sendUsage(sender);
                break;
        }
    }

    /**
     * Відправляє повідомлення про використання команди
     *
     * @param sender гравець або консоль
     */
    private void sendUsage(CommandSender sender) {
        for (String line : plugin.getConfigManager().getMessages().usage.points) {
            sender.sendMessage(Colorize.parseHEX(line));
        }
    }

    private void handleGive(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }

        // The amount is parsed before the target is looked up, so a bad number is reported even
        // when the name is also wrong.
        int amount = parseAmount(sender, args[3]);
        if (amount < 0) return;

        OfflinePlayer target = getTarget(sender, args[2]);
        if (target == null) return;

        String prefix = getPlayerPrefix(target);

        // Points are stored by UUID, so they can be given to an offline player who has joined
        // before.
        plugin.getPointsManager().addPoints(target.getUniqueId(), amount);
        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.points_given
                        .replace("{prefix}", prefix)
                        .replace("{player_name}", target.getName())
                        .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName())
                        .replace("{points}", String.valueOf(amount))
        ));
    }

    private void handleTake(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }

        int amount = parseAmount(sender, args[3]);
        if (amount < 0) return;

        OfflinePlayer target = getTarget(sender, args[2]);
        if (target == null) return;

        // The current total is read first so the amount can be capped: with 30 points and a
        // request of 50, the amount becomes 30 and removal never asks for more than the player
        // has.
        int currentPoints = plugin.getPointsManager().getPoints(target.getUniqueId());

        if (amount > currentPoints) amount = currentPoints;

        if (currentPoints < amount) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.points_take_insufficient
                            .replace("{prefix}", getPlayerPrefix(target))
                            .replace("{player_name}", target.getName())
                            .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName())
                            .replace("{total}", String.valueOf(currentPoints))
            ));
            return;
        }

        String prefix = getPlayerPrefix(target);
        plugin.getPointsManager().removePoints(target.getUniqueId(), amount);

        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.points_taken
                        .replace("{prefix}", prefix)
                        .replace("{player_name}", target.getName())
                        .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName())
                        .replace("{points}", String.valueOf(amount))
        ));
    }

    private void handleSet(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }

        int amount = parseAmount(sender, args[3]);
        if (amount < 0) return;

        OfflinePlayer target = getTarget(sender, args[2]);
        if (target == null) return;

        String prefix = getPlayerPrefix(target);

        // Set replaces the total outright; because the amount went through Math.abs, "-20" sets
        // 20.
        plugin.getPointsManager().setPoints(target.getUniqueId(), amount);
        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.points_set
                        .replace("{prefix}", prefix)
                        .replace("{player_name}", target.getName())
                        .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName())
                        .replace("{points}", String.valueOf(amount))
        ));
    }

    /**
     * Відправляє повідомлення про кількість поінтів гравця
     *
     * @param sender гравець або консоль
     * @param args   аргументи команди
     */
    private void handleCheck(CommandSender sender, String[] args) {
        // Without a name, a player checks their own points through an OfflinePlayer built from
        // their UUID; the console has no self to check, so it gets not_enough_arguments.
        if (args.length < 3) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
                return;
            }
            Player player = (Player) sender;
            OfflinePlayer target = Bukkit.getOfflinePlayer(player.getUniqueId());
            sendPointsInfo(sender, target, true);
            return;
        }

        OfflinePlayer target = getTarget(sender, args[2]);
        if (target == null) return;

        // isSelf is also true when a player types their own name, so they get the self-check
        // message rather than the check-other one.
        boolean isSelf = sender instanceof Player && ((Player) sender).getUniqueId().equals(target.getUniqueId());
        sendPointsInfo(sender, target, isSelf);
    }

    /**
     * Відправляє повідомлення про кількість поінтів гравця
     *
     * @param sender гравець або консоль
     * @param target гравець, якого потрібно перевірити
     * @param isSelf чи відправник перевіряє сам себе
     */
    private void sendPointsInfo(CommandSender sender, OfflinePlayer target, boolean isSelf) {
        // isSelf only chooses between the self and other templates; both get the same
        // placeholders, filled from the target.
        String prefix = getPlayerPrefix(target);
        int points = plugin.getPointsManager().getPoints(target.getUniqueId());
        String message = isSelf ? plugin.getConfigManager().getMessages().messages.points_self_check : plugin.getConfigManager().getMessages().messages.points_check;

        sender.sendMessage(Colorize.parseHEX(message
                .replace("{prefix}", prefix)
                .replace("{player_name}", target.getName())
                .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName())
                .replace("{points}", String.valueOf(points))
        ));
    }

    /**
     * Отримує префікс гравця
     *
     * @param target гравець, якого потрібно перевірити
     * @return префікс гравця або пустий рядок, якщо гравець не онлайн або LuckPerms вимкнено
     */
    private String getPlayerPrefix(OfflinePlayer target) {
        // A prefix is looked up only for an online target, because the hook takes a Player;
        // offline targets and a disabled hook give an empty string.
        if (target.isOnline() && plugin.getLuckPermsHook().isEnabled()) {
            Player onlinePlayer = target.getPlayer();
            if (onlinePlayer != null) {
                return plugin.getLuckPermsHook().getPrefix(onlinePlayer);
            }
        }
        return "";
    }

    /**
     * Отримує гравця з імені
     *
     * @param sender відправник команди
     * @param name   ім'я гравця
     * @return гравець або null, якщо гравця не знайдено
     */
    private OfflinePlayer getTarget(CommandSender sender, String name) {
        // getOfflinePlayer by name returns an object for any name, so existence is judged by
        // hasPlayedBefore or being online, and a name that never joined gets player_not_found.
        OfflinePlayer target = Bukkit.getOfflinePlayer(name);
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
            return null;
        }
        return target;
    }

    /**
     * Парсить ціле число з рядка
     *
     * @param sender відправник команди
     * @param arg    рядок, який потрібно парсити
     * @return модуль числа або -1, якщо рядок не є цілим числом
     */
    private int parseAmount(CommandSender sender, String arg) {
        try {
            // Negative input is made positive, so "-15" gives 15; text that is not a whole number,
            // such as "1.5" or "abc", sends invalid_amount and gives -1.
            return Math.abs(Integer.parseInt(arg));
        } catch (NumberFormatException e) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.invalid_amount));
            return -1;
        }
    }
}
