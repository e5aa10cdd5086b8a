// Stand-in for the Bukkit API (host server).
package org.bukkit.attribute;

public class AttributeInstance {
    private final double base;

    public AttributeInstance(Attribute attribute) { this.base = attribute.def; }

    public double getValue() { return base; }
}
