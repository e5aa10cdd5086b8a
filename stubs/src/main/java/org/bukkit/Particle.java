// Stand-in for the Bukkit API (host server): the particle kind the config defaults use.
package org.bukkit;

public enum Particle { FLAME }
