/*
 * Three cabin status constants; unlike ArenaStatus, there is no REGEN.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum CabinsStatus {
    READY, BUSY, OPENING
}
