/*
 * Four game modes. fromString trims its input and ignores case, so " arena " gives ARENA. It
 * returns null for null or unknown input instead of throwing.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum GameModeType {
    RANDOM, ARENA, CABIN, GLADIATORS;

    public static GameModeType fromString(String value) {
        if (value == null) return null;
        for (GameModeType type : values()) {
            if (type.name().equalsIgnoreCase(value.trim())) return type;
        }
        return null;
    }
}
