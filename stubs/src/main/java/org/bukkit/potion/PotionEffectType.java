// Stand-in for the Bukkit API (host server).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Effect types by key; old constant names are the same objects. */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("speed", "SPEED");
    public static final PotionEffectType SLOWNESS = of("slowness", "SLOW");
    public static final PotionEffectType HASTE = of("haste", "FAST_DIGGING");
    public static final PotionEffectType MINING_FATIGUE = of("mining_fatigue", "SLOW_DIGGING");
    public static final PotionEffectType STRENGTH = of("strength", "INCREASE_DAMAGE");
    public static final PotionEffectType INSTANT_HEALTH = of("instant_health", "HEAL");
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage", "HARM");
    public static final PotionEffectType JUMP_BOOST = of("jump_boost", "JUMP");
    public static final PotionEffectType NAUSEA = of("nausea", "CONFUSION");
    public static final PotionEffectType REGENERATION = of("regeneration", "REGENERATION");
    public static final PotionEffectType RESISTANCE = of("resistance", "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = of("fire_resistance", "FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = of("water_breathing", "WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = of("invisibility", "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = of("blindness", "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = of("night_vision", "NIGHT_VISION");
    public static final PotionEffectType HUNGER = of("hunger", "HUNGER");
    public static final PotionEffectType WEAKNESS = of("weakness", "WEAKNESS");
    public static final PotionEffectType POISON = of("poison", "POISON");
    public static final PotionEffectType WITHER = of("wither", "WITHER");
    public static final PotionEffectType HEALTH_BOOST = of("health_boost", "HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = of("absorption", "ABSORPTION");
    public static final PotionEffectType SATURATION = of("saturation", "SATURATION");
    public static final PotionEffectType GLOWING = of("glowing", "GLOWING");
    public static final PotionEffectType LEVITATION = of("levitation", "LEVITATION");
    public static final PotionEffectType LUCK = of("luck", "LUCK");
    public static final PotionEffectType UNLUCK = of("unluck", "UNLUCK");
    public static final PotionEffectType SLOW_FALLING = of("slow_falling", "SLOW_FALLING");
    public static final PotionEffectType DARKNESS = of("darkness", "DARKNESS");
    public static final PotionEffectType SLOW = SLOWNESS, FAST_DIGGING = HASTE, SLOW_DIGGING = MINING_FATIGUE, INCREASE_DAMAGE = STRENGTH,
            HEAL = INSTANT_HEALTH, HARM = INSTANT_DAMAGE, JUMP = JUMP_BOOST, CONFUSION = NAUSEA, DAMAGE_RESISTANCE = RESISTANCE;

    private final NamespacedKey key;
    private final String legacyName;

    private PotionEffectType(String key, String legacyName) {
        this.key = NamespacedKey.minecraft(key);
        this.legacyName = legacyName;
    }

    private static PotionEffectType of(String key, String legacy) {
        PotionEffectType t = new PotionEffectType(key, legacy);
        BY_NAME.put(key.toUpperCase(Locale.ROOT), t);
        BY_NAME.put(legacy, t);
        return t;
    }

    public String getName() { return legacyName; }

    public static PotionEffectType getByName(String name) { return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
    @Override public String toString() { return "PotionEffectType[" + key + ", " + legacyName + "]"; }
}
