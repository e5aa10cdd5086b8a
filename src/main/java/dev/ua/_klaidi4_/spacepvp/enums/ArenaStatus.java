/*
 * Four arena status constants, with no fields or behaviour attached.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum ArenaStatus {
    READY, BUSY, OPENING, REGEN
}
