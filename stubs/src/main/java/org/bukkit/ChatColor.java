// Stand-in for the Bukkit API (host server): legacy chat colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    RED, BLUE;

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

}
