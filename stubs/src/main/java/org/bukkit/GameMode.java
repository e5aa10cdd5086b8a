// Stand-in for the Bukkit API (host server).
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, SPECTATOR }
