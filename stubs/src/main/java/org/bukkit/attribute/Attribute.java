// Stand-in for the Bukkit API (host server).
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), MAX_HEALTH(20), GENERIC_MOVEMENT_SPEED(0.1), MOVEMENT_SPEED(0.1), GENERIC_ATTACK_DAMAGE(1), ATTACK_DAMAGE(1);

    private final double def;

    Attribute(double def) { this.def = def; }

    public double getDefaultValue() { return def; }

    /** The old GENERIC_ name and the new name are one attribute. */
    public Attribute canonical() { return name().startsWith("GENERIC_") ? this : valueOf("GENERIC_" + name()); }
}
