/*
 * Two claim modes; under BRING_HEAD the bounty menu tells a player who has no head to bring one.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum ClaimMethod {
    INSTANT, BRING_HEAD
}
