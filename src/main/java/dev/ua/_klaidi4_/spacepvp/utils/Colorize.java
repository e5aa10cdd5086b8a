/*
 * Converts & colour codes, including &#RRGGBB hex, into § codes, or strips every form of code from
 * a string. It also holds player helpers built on the plugin instance: one clears fly, god and
 * vanish before a teleport, one checks queue eligibility, one applies potion effects and one
 * computes the team win-streak bonus.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Colour codes plus the player-state helpers of the fight and queue code. */
public final class Colorize {

    /**
     * The first pattern matches hex colours, the second single legacy codes, and the third every
     * colour form, both converted § and unconverted &, so it can remove them all.
     */
    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern CODE = Pattern.compile("&([0-9a-fA-Fk-orK-OR])");
    private static final Pattern STRIP = Pattern.compile("§x(§[0-9a-fA-F]){6}|§[0-9a-fA-Fk-orK-ORxX]|&#[0-9a-fA-F]{6}|&[0-9a-fA-Fk-orK-OR]");

    private Colorize() {
    }

    /** &#RRGGBB -> §x§R§R§G§G§B§B, &c -> §c; null -> "". */
    public static String parseHEX(String text) {
        if (text == null) return "";
        Matcher m = HEX.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            StringBuilder rep = new StringBuilder("§x");
            // Each hex digit is lower-cased and prefixed with §, so &#FF0000 becomes
            // §x§f§f§0§0§0§0.
            for (char c : m.group(1).toLowerCase().toCharArray()) rep.append('§').append(c);
            // quoteReplacement stops appendReplacement from reading $ or \ in the replacement as
            // group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(rep.toString()));
        }
        m.appendTail(sb);
        // Legacy codes are converted after hex: "&#FF0000&lHi" ends as §x§f§f§0§0§0§0§lHi.
        return CODE.matcher(sb.toString()).replaceAll(r -> "§" + r.group(1).toLowerCase());
    }

    public static String cleanColorCodes(String text) {
        return text == null ? "" : STRIP.matcher(text).replaceAll("");
    }

    /**
     * A null hook means that plugin is absent, so its step is skipped.
     */
    public static void applyTeleportSettings(Player p) {
        SpacePvP plugin = SpacePvP.getInstance();
        if (plugin.getEssentialsHook() != null) {
            plugin.getEssentialsHook().disableFly(p);
            plugin.getEssentialsHook().disableGod(p);
            plugin.getEssentialsHook().disableVanish(p);
        }
        if (plugin.getCmiHook() != null) {
            plugin.getCmiHook().disableFly(p);
            plugin.getCmiHook().disableGod(p);
            plugin.getCmiHook().disableVanish(p);
        }
        p.setFlying(false);
        p.setAllowFlight(false);
        p.closeInventory();
    }

    /**
     * Returns false at the first enabled check that fails; checks switched off in the settings are
     * skipped. allowFlight alone fails the fly check even when the player is not flying.
     */
    public static boolean checkPlayerState(Player p, Settings.QueueChecks checks) {
        SpacePvP plugin = SpacePvP.getInstance();
        if (checks.check_fly && (p.isFlying() || p.getAllowFlight())) return false;
        if (checks.check_gamemode && (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)) {
            return false;
        }
        if (checks.check_god) {
            if (plugin.getEssentialsHook() != null && plugin.getEssentialsHook().isGodModeEnabled(p)) return false;
            if (plugin.getCmiHook() != null && plugin.getCmiHook().isGodModeEnabled(p)) return false;
        }
        return true;
    }

    /** Duration in seconds (0 or less: endless); replace removes an active effect of the type first. */
    public static <T> void applyEffects(Player p, boolean replace, List<T> effects, Function<T, String> type,
                                        Function<T, Integer> duration, Function<T, Integer> amplifier) {
        if (effects == null) return;
        for (T e : effects) {
            // Names are matched upper-cased; a null name or an unknown type gives null and a
            // warning, and the entry is skipped.
            PotionEffectType effectType = type.apply(e) == null ? null : PotionEffectType.getByName(type.apply(e).toUpperCase());
            if (effectType == null) {
                Debug.warn("Unknown potion effect type: " + type.apply(e));
                continue;
            }
            if (replace) p.removePotionEffect(effectType);
            int seconds = duration.apply(e);
            // 20 ticks per second, so 30 gives 600 ticks; 0 or less becomes Integer.MAX_VALUE.
            int ticks = seconds <= 0 ? Integer.MAX_VALUE : seconds * 20;
            // A negative amplifier is raised to 0.
            p.addPotionEffect(new PotionEffect(effectType, ticks, Math.max(0, amplifier.apply(e))));
        }
    }

    /** streak_bonus_per_win for each team win in a row after the first (the one just recorded counts), capped. */
    public static int calculateStreakBonus(UUID playerId) {
        SpacePvP plugin = SpacePvP.getInstance();
        Settings.PointsSettings settings = plugin.getConfigManager().getSettings().pointsSettings;
        int streak = plugin.getDatabase().getWinStreak(playerId);
        // With streak_bonus_per_win 5, a streak of 1 gives 0 and a streak of 4 gives 15, before
        // the cap.
        int bonus = Math.max(0, streak - 1) * settings.streak_bonus_per_win;
        return Math.max(0, Math.min(bonus, settings.max_streak_bonus));
    }
}
