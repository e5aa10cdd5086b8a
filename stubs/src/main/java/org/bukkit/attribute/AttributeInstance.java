// Stand-in for the Bukkit API (host server): max health, which stays 20 here.
package org.bukkit.attribute;

public class AttributeInstance {
    public double getValue() { return 20; }
}
