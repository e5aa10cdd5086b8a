// Stand-in for the Bukkit API (host server): the statistic this plugin reads.
package org.bukkit;

public enum Statistic { PLAY_ONE_MINUTE }
