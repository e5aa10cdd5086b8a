package dev.ua._klaidi4_.spacepvp.hooks;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hook встраивания Essentials.
 */
public class EssentialsHook {

    private final boolean isEnabled;
    private final Essentials essentials;

    public EssentialsHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("Essentials");
        // A missing or differently typed plugin leaves essentials null. Every method therefore
        // checks isEnabled first.
        if (p instanceof Essentials) {
            this.essentials = (Essentials) p;
            this.isEnabled = true;
        } else {
            this.essentials = null;
            this.isEnabled = false;
        }
    }

    /**
     * Включён ли hook.
     * @return true если включён
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Отключает полётный режим у игрока.
     * @param p Игрок
     */
    public void disableFly(Player p) {
        if (!isEnabled) {
            return;
        }

        User user = essentials.getUser(p);
        if (user != null) {
            // Flight is changed only when it is currently allowed. Any exception here is swallowed
            // without logging.
            try {
                if (user.getBase().getAllowFlight()) {
                    // Flying is stopped before the flight permission is removed.
                    user.getBase().setFlying(false);
                    user.getBase().setAllowFlight(false);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Отключает режим бога у игрока.
     * @param p игрок
     */
    public void disableGod(Player p) {
        if (!isEnabled) {
            return;
        }

        User user = essentials.getUser(p);
        if (user != null && user.isGodModeEnabled()) {
            user.setGodModeEnabled(false);
        }
    }

    /**
     * Убирает режим "исчезновения" у игрока.
     * @param p игрок
     */
    public void disableVanish(Player p) {
        if (!isEnabled) {
            return;
        }

        User user = essentials.getUser(p);
        if (user != null && user.isVanished()) {
            // Both the vanished and hidden flags are cleared so the player is visible again.
            user.setVanished(false);
            user.setHidden(false);
        }
    }

    /**
     * Включён ли режим бога у игрока
     * @param p игрок
     * @return true если включён
     */
    public boolean isGodModeEnabled(Player p) {
        // Returns false when Essentials is absent.
        if (!isEnabled) {
            return false;
        }

        User user = essentials.getUser(p);
        return user != null && user.isGodModeEnabled();
    }
}
