// Stand-in for the Bukkit API (host server).
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String permission);
}
