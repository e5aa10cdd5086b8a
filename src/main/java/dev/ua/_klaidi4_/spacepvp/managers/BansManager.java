/*
 * Records, removes and checks bans that apply to one game mode, either against a player's UUID or
 * against an IP address. The address comes from the online player or, when the player is offline,
 * from the last IP the database holds. Each public method reads its templates from the bans
 * config, fills the placeholders through fill and answers the command sender; ban and unban
 * broadcasts are pushed to the main thread through broadcast. isBanned is the query other modes
 * use before letting a player join, checking player bans first and IP bans second.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.BansConfig;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.TimeUtils;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Bans per game mode, by player or IP. Called off the main thread; broadcasts go to the main thread. */
public class BansManager {
    private final SpacePvP plugin;

    public BansManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void banPlayer(CommandSender sender, OfflinePlayer target, BanType type, GameModeType mode, long duration,
                          String reason, boolean silent) {
        BansConfig.BanMessages msg = plugin.getConfigManager().getBansConfig().messages;
        String ip = null;
        if (type == BanType.IP) {
            // An online player's live socket address takes priority; an offline player falls back
            // to the stored last IP, and a null from either aborts the IP ban with ip_not_found.
            ip = target.getPlayer() != null ? addressOf(target.getPlayer()) : plugin.getDatabase().getLastIp(target.getUniqueId());
            if (ip == null) {
                sender.sendMessage(fill(msg.ip_not_found, target, mode, "", "", sender));
                return;
            }
        }
        long now = System.currentTimeMillis();
        // A duration of 0 means permanent and is stored as expiresAt 0; otherwise expiry is an
        // absolute time in milliseconds, e.g. now 1,000,000 plus 3,600,000 gives 4,600,000.
        plugin.getDatabase().saveBan(new Database.Ban(target.getUniqueId(), mode, type, ip, reason, sender.getName(),
                now, duration == 0 ? 0 : now + duration));

        // TimeUtils receives whole seconds, so 90,500 ms shows as 90 seconds; the remainder is
        // dropped here, while expires rounds up.
        String time = duration == 0 ? msg.permanent : TimeUtils.format(duration / 1000, plugin.getConfigManager().getSettings());
        sender.sendMessage(fill(type == BanType.IP ? msg.ip_ban_success : msg.ban_success, target, mode, time, reason, sender));
        if (!silent) broadcast(fill(msg.ban_broadcast, target, mode, time, reason, sender), sender);
    }

    public void unbanPlayer(CommandSender sender, OfflinePlayer target, GameModeType mode, boolean silent) {
        BansConfig.BanMessages msg = plugin.getConfigManager().getBansConfig().messages;
        // deleteBan's result tells whether a ban for that mode existed; false means nothing was
        // removed, and the sender hears not_banned.
        if (!plugin.getDatabase().deleteBan(target.getUniqueId(), mode)) {
            sender.sendMessage(fill(msg.not_banned, target, mode, "", "", sender));
            return;
        }
        sender.sendMessage(fill(msg.unban_success, target, mode, "", "", sender));
        if (!silent) broadcast(fill(msg.unban_broadcast, target, mode, "", "", sender), sender);
    }

    public void checkBans(CommandSender sender, OfflinePlayer target) {
        BansConfig.BanMessages msg = plugin.getConfigManager().getBansConfig().messages;
        List<Database.Ban> bans = plugin.getDatabase().getActiveBans(target.getUniqueId());
        if (bans.isEmpty()) {
            sender.sendMessage(fill(msg.check_none, target, null, "", "", sender));
            return;
        }
        sender.sendMessage(fill(msg.check_header, target, null, "", "", sender));
        for (Database.Ban ban : bans) {
            // fill is given a null sender so it leaves {sender} in place; the chain then fills it
            // with the name stored on the ban, not the player checking. The mode comes from each
            // ban, so one template lists entries of different modes.
            sender.sendMessage(fill(msg.check_entry, target, ban.mode(), "", ban.reason(), null)
                    .replace("{type}", ban.type().name())
                    .replace("{expires}", expires(ban))
                    .replace("{sender}", String.valueOf(ban.bannedBy())));
        }
    }

    public boolean isBanned(UUID playerId, GameModeType mode) {
        // Player bans are checked first, so no address lookup happens when a UUID ban for this
        // mode exists.
        for (Database.Ban ban : plugin.getDatabase().getActiveBans(playerId)) {
            if (ban.mode() == mode) return true;
        }
        Player online = Bukkit.getPlayer(playerId);
        String ip = online != null ? addressOf(online) : plugin.getDatabase().getLastIp(playerId);
        // An IP ban counts only when an active ban on that address is for the requested mode; with
        // no known address the player is not IP-banned.
        return ip != null && !plugin.getDatabase().getActiveIpBans(ip, mode).isEmpty();
    }

    private String expires(Database.Ban ban) {
        if (ban.expiresAt() == 0) return plugin.getConfigManager().getBansConfig().messages.permanent;
        // Clamped at zero for a ban whose time has passed but which the database still returns,
        // then rounded up to whole seconds: 1,500 ms left gives (1,500 + 999) / 1,000 = 2 seconds.
        long left = Math.max(0, ban.expiresAt() - System.currentTimeMillis());
        return TimeUtils.format((left + 999) / 1000, plugin.getConfigManager().getSettings());
    }

    public static String addressOf(Player p) {
        // Null when the player has no socket address or it is unresolved; banPlayer turns that
        // into ip_not_found and isBanned into not IP-banned.
        return p.getAddress() == null || p.getAddress().getAddress() == null ? null : p.getAddress().getAddress().getHostAddress();
    }

    private String fill(String text, OfflinePlayer target, GameModeType mode, String duration, String reason, CommandSender sender) {
        // The placeholders are replaced before colour parsing, so hex codes typed into a reason
        // are coloured too; a null target name becomes the text null through String.valueOf.
        return Colorize.parseHEX(text
                .replace("{player}", String.valueOf(target.getName()))
                .replace("{mode}", mode == null ? "" : mode.name())
                .replace("{duration}", duration)
                .replace("{reason}", reason == null ? "" : reason)
                .replace("{sender}", sender == null ? "{sender}" : sender.getName()));
    }

    private void broadcast(String text, CommandSender except) {
        // Runs on the main thread before the online player list is read; the sender is skipped by
        // identity because he already got the success message.
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p != except) p.sendMessage(text);
            }
        });
    }
}
