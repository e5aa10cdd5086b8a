/*
 * Abstracts a currency so callers can format amounts, check a balance, and withdraw or deposit by
 * online player or by UUID.
 */
package dev.ua._klaidi4_.spacepvp.managers.bounty.economy;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface EconomyProvider {
    String getIdentifier();
    String format(double amount);
    boolean hasEnough(Player player, double amount);
    void withdraw(Player player, double amount);
    void deposit(Player player, double amount);
    void deposit(UUID target, double amount);
}
