// Stand-in for the Bukkit API (host server): who holds a permission nobody set explicitly.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, OP;

    public boolean getValue(boolean op) { return this == TRUE || op; }

    /** The plugin.yml spellings "true" and "op"; anything else is null. */
    public static PermissionDefault getByName(String name) {
        return "true".equals(name) ? TRUE : "op".equals(name) ? OP : null;
    }
}
