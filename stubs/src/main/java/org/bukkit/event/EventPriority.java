// Stand-in for the Bukkit API (host server): handlers run in this order.
package org.bukkit.event;

public enum EventPriority { NORMAL, HIGH, MONITOR }
