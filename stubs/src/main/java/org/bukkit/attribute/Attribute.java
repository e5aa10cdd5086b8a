// Stand-in for the Bukkit API (host server).
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
