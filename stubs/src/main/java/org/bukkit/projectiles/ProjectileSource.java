// Stand-in for the Bukkit API (host server).
package org.bukkit.projectiles;

public interface ProjectileSource {}
