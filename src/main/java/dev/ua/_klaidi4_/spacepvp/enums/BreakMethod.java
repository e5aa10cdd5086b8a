/*
 * Two plain constants, RANDOM_ON_CLAIM and MANUAL, with no behaviour.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum BreakMethod {
    RANDOM_ON_CLAIM, MANUAL
}
