/*
 * Resolves the LuckPerms API at construction and reads a player's prefix from cached meta data.
 * The lookup uses the user's current context, or the static context when none is available. Both
 * overloads share this lookup, but the Player one uses only users already in memory, while the
 * OfflinePlayer one loads a missing user and blocks until it arrives. Disabled hook, null player,
 * missing user and absent prefix all yield an empty string, never null.
 */
package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.context.ContextManager;
import net.luckperms.api.context.ContextSet;
import net.luckperms.api.model.user.User;
import net.luckperms.api.query.QueryOptions;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hook встраивания LuckPerms.
 */
public class LuckPermsHook {

    private final boolean isEnabled;
    private final LuckPerms luckPerms;

    public LuckPermsHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        LuckPerms api = null;
        boolean enabled = false;

        // LuckPermsProvider.get throws IllegalStateException when the API is not loaded yet;
        // catching it leaves the hook disabled rather than failing construction.
        if (plugin.getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            try {
                api = LuckPermsProvider.get();
                enabled = true;
            } catch (IllegalStateException ignored) {
            }
        }

        this.luckPerms = api;
        this.isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Возвращает префикс игрока из LuckPerms.
     * @param player Игрок
     * @return Префикс или пустая строка
     */
    public String getPrefix(Player player) {
        if (!isEnabled || player == null) {
            return "";
        }

        // Only the in-memory user is consulted, so a player who is not loaded gets an empty prefix
        // instead of a load.
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) {
            return "";
        }

        ContextManager contextManager = luckPerms.getContextManager();
        // When no context can be computed for the user, the server's static context is used so the
        // meta query still has a context set.
        ContextSet contextSet = contextManager.getContext(user)
            .orElse(contextManager.getStaticContext());

        String prefix = user.getCachedData()
            .getMetaData(QueryOptions.contextual(contextSet))
            .getPrefix();

        // A user with no prefix set gives null here, which is turned into an empty string.
        return prefix != null ? prefix : "";
    }

    /**
     * Возвращает префикс игрока из LuckPerms.
     * @param player Игрок
     * @return Префикс или пустая строка
     */
    public String getPrefix(OfflinePlayer player) {
        if (!isEnabled || player == null) {
            return "";
        }

        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) {
            // Загрузка пользователя с ожиданием результата, если его нет в кеше
            try {
                // join blocks the calling thread until loading finishes and rethrows a failed load
                // as an unchecked exception, which is caught so the method still returns an empty
                // string.
                user = luckPerms.getUserManager().loadUser(player.getUniqueId()).join();
            } catch (Exception ignored) {
                return "";
            }
        }

        if (user == null) {
            return "";
        }

        // Same context fallback as the Player overload, applied to the possibly freshly loaded
        // user.
        ContextManager contextManager = luckPerms.getContextManager();
        ContextSet contextSet = contextManager.getContext(user)
            .orElse(contextManager.getStaticContext());

        String prefix = user.getCachedData()
            .getMetaData(QueryOptions.contextual(contextSet))
            .getPrefix();

        return prefix != null ? prefix : "";
    }
}
