// Stand-in for the Bukkit API (host server).
package org.bukkit.event.inventory;

public enum ClickType { LEFT, SHIFT_LEFT, RIGHT }
