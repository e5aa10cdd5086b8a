/*
 * The same four status names as ArenaStatus, but as a separate type.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum TeamArenaStatus {
    READY, BUSY, OPENING, REGEN
}
