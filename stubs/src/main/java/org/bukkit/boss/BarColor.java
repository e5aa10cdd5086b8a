// Stand-in for the Bukkit API (host server).
package org.bukkit.boss;

public enum BarColor { RED, WHITE }
