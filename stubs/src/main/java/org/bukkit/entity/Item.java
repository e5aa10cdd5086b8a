// Stand-in for the Bukkit API (host server): a dropped item.
package org.bukkit.entity;

public interface Item extends Entity {}
