/*
 * Two zone shape constants, SQUARE and CIRCLE, with no behaviour.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum ZoneType {
    SQUARE, CIRCLE
}
