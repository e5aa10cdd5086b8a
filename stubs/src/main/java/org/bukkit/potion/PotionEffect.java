// Stand-in for the Bukkit API (host server).
package org.bukkit.potion;

public class PotionEffect {
    public static final int INFINITE_DURATION = -1;
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    /**
     * Integer.MAX_VALUE also counts as infinite here; the server checks only INFINITE_DURATION.
     */
    public boolean isInfinite() { return duration == INFINITE_DURATION || duration == Integer.MAX_VALUE; }
    public PotionEffect withDuration(int d) { return new PotionEffect(type, d, amplifier); }
}
