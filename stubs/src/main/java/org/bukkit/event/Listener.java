// Stand-in for the Bukkit API (host server).
package org.bukkit.event;

public interface Listener {}
