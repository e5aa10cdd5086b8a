// Stand-in for the Vault plugin together with an economy plugin: registers an Economy with
// balances per player in Bukkit's ServicesManager.
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    private final Bank bank = new Bank();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, bank, this, ServicePriority.Normal);
    }

    /** Sets a player's balance (the console's {@code money} line). */
    @SuppressWarnings("deprecation")
    public void setMoney(String playerName, double amount) {
        bank.balances.put(Bukkit.getOfflinePlayer(playerName).getUniqueId(), amount);
    }

    private static class Bank implements Economy {

        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        private double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            // Gives a response built the same way whether the balance changed or the call was
            // refused, while a Vault economy's response reports the failure.
            if (amount < 0 || balance < amount) return new EconomyResponse();
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse();
        }

        @Override
        public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) return new EconomyResponse();
            balances.put(player.getUniqueId(), balance + amount);
            return new EconomyResponse();
        }
    }
}
