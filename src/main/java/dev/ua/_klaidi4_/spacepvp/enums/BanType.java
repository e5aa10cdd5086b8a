/*
 * The two ban kinds; getActiveIpBans returns only bans whose stored type is IP.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum BanType {
    NAME, IP
}
