// Stand-in for the Bukkit API (host server).
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; this.base = attribute.getDefaultValue(); }

    public double getValue() { return base; }
    public double getDefaultValue() { return attribute.getDefaultValue(); }
}
