// Stand-in for the Bukkit API (host server).
package org.bukkit.plugin;

public enum ServicePriority { Normal }
