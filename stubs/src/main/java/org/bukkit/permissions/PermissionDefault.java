// Stand-in for the Bukkit API (host server): who holds a permission nobody set explicitly.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        return switch (this) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
            case NOT_OP -> !op;
        };
    }

    public static PermissionDefault getByName(String name) {
        return switch (String.valueOf(name).toLowerCase().replaceAll("[^a-z!]", "")) {
            case "true", "t" -> TRUE;
            case "false", "f" -> FALSE;
            case "notop", "!op", "notoperator", "!operator" -> NOT_OP;
            case "op", "isop", "operator", "isoperator", "admin", "isadmin" -> OP;
            default -> null;
        };
    }
}
