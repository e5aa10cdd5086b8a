// Stand-in for the Bukkit API (host server).
package org.bukkit.potion;

import java.util.Locale;

/** The one effect type a name here finds (SPEED, the config default). */
public final class PotionEffectType {
    private static final PotionEffectType SPEED = new PotionEffectType();

    private PotionEffectType() {}

    public static PotionEffectType getByName(String name) { return name != null && name.toUpperCase(Locale.ROOT).equals("SPEED") ? SPEED : null; }
}
