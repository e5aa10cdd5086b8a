/*
 * Turns a ban-length string into milliseconds, using 0 for permanent and -1 for anything it
 * rejects.
 */
package dev.ua._klaidi4_.spacepvp.utils;

/** 30s, 10m, 2h, 7d, 1w -> milliseconds; 0, perm, permanent -> 0; anything else -> -1. */
public final class BanTimeParser {

    private BanTimeParser() {
    }

    public static long parseTime(String input) {
        if (input == null) return -1;
        String s = input.trim().toLowerCase();
        if (s.equals("0") || s.equals("perm") || s.equals("permanent")) return 0;
        // At most 9 digits: 999999999 weeks is about 6.0e17 ms, which fits in a long.
        if (!s.matches("\\d{1,9}[smhdw]")) return -1;
        long n = Long.parseLong(s.substring(0, s.length() - 1));
        long unit = switch (s.charAt(s.length() - 1)) {
            case 's' -> 1000L;
            case 'm' -> 60_000L;
            case 'h' -> 3_600_000L;
            case 'd' -> 86_400_000L;
            default -> 604_800_000L;
        };
        // "0s" or "0d" is rejected because bare "0" already means permanent.
        return n == 0 ? -1 : n * unit;
    }
}
