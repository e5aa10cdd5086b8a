// Stand-in for the LuckPerms plugin (named "LuckPerms"): registers an implementation of the real
// net.luckperms.api so that LuckPermsProvider.get() answers. Only what this plugin calls works:
// users, their cached meta data and prefix, contexts and query options. As in LuckPerms, a prefix
// is a node "prefix.<priority>.<text>"; here it is a permission the online player holds
// (console: perm NAME prefix.100.&c[Admin]), the highest priority wins.
package standin.plugins;

import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.StandInRegistrar;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.context.ContextManager;
import net.luckperms.api.context.ImmutableContextSet;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.query.QueryOptions;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsStandIn extends JavaPlugin {

    private interface Handler {
        Object call(String method, Object[] args);
    }

    @Override
    public void onEnable() {
        StandInRegistrar.register(luckPerms());
    }

    @Override
    public void onDisable() {
        StandInRegistrar.unregister();
    }

    private static LuckPerms luckPerms() {
        UserManager users = proxy(UserManager.class, (m, a) -> switch (m) {
            // Answers null for any player who is not online, and loadUser below always hands back
            // an already completed future instead of loading the user from storage as LuckPerms
            // does.
            case "getUser" -> Bukkit.getPlayer((UUID) a[0]) != null ? user((UUID) a[0]) : null;
            case "loadUser" -> CompletableFuture.completedFuture(user((UUID) a[0]));
            default -> unsupported(m);
        });
        ImmutableContextSet empty = proxy(ImmutableContextSet.class, (m, a) -> unsupported(m));
        QueryOptions options = proxy(QueryOptions.class, (m, a) -> unsupported(m));
        QueryOptions.Builder[] builder = new QueryOptions.Builder[1];
        // Every builder method, whatever its arguments, returns this same builder, and build gives
        // one shared QueryOptions whose methods all throw, so no context or flag passed in is
        // kept, unlike LuckPerms.
        builder[0] = proxy(QueryOptions.Builder.class, (m, a) -> m.equals("build") ? options : builder[0]);
        ContextManager contexts = proxy(ContextManager.class, (m, a) -> switch (m) {
            case "getContext" -> Optional.of(empty);
            case "getStaticContext" -> empty;
            case "queryOptionsBuilder" -> builder[0];
            default -> unsupported(m);
        });
        return proxy(LuckPerms.class, (m, a) -> switch (m) {
            case "getUserManager" -> users;
            case "getContextManager" -> contexts;
            default -> unsupported(m);
        });
    }

    private static User user(UUID id) {
        CachedMetaData meta = proxy(CachedMetaData.class, (m, a) -> m.equals("getPrefix") ? prefix(id) : unsupported(m));
        CachedDataManager data = proxy(CachedDataManager.class, (m, a) -> m.equals("getMetaData") ? meta : unsupported(m));
        return proxy(User.class, (m, a) -> m.equals("getCachedData") ? data : unsupported(m));
    }

    private static String prefix(UUID id) {
        Player player = Bukkit.getPlayer(id);
        if (player == null) return null;
        String best = null;
        int bestPriority = Integer.MIN_VALUE;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            String[] parts = info.getPermission().split("\\.", 3);
            if (!info.getValue() || parts.length < 3 || !parts[0].equals("prefix")) continue;
            try {
                int priority = Integer.parseInt(parts[1]);
                if (priority > bestPriority) {
                    bestPriority = priority;
                    best = parts[2];
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return best;
    }

    private static Object unsupported(String method) {
        throw new UnsupportedOperationException("LuckPerms stand-in: " + method);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> switch (method.getName()) {
            case "equals" -> self == args[0];
            case "hashCode" -> System.identityHashCode(self);
            case "toString" -> type.getSimpleName() + "(stand-in)";
            default -> handler.call(method.getName(), args);
        });
    }
}
