// Stand-in for the Bukkit API (host server): the statistics the server counts.
package org.bukkit;

public enum Statistic { PLAY_ONE_MINUTE, DEATHS, PLAYER_KILLS, DAMAGE_DEALT, TIME_SINCE_DEATH }
