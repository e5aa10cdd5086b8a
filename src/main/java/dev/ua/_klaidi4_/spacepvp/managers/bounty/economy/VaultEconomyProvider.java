/*
 * Adapts Vault's Economy service to the plugin's EconomyProvider interface. The service is looked
 * up once, at construction, and each money operation is forwarded to it unchanged. format renders
 * an amount with the DecimalFormat pattern and puts it into the display template's {amount}
 * placeholder. isAvailable reports whether a provider was registered when this object was built.
 */
package dev.ua._klaidi4_.spacepvp.managers.bounty.economy;

import java.text.DecimalFormat;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/** Delegates to Vault's registered economy; BountyManager keeps it only when available. Amounts keep decimals. */
public class VaultEconomyProvider implements EconomyProvider {

    private final Economy economy;
    private final String displayFormat;
    private final DecimalFormat format;

    /** Argument order is (displayFormat, pattern), as in PlayerPointsEconomyProvider. */
    public VaultEconomyProvider(String displayFormat, String pattern) {
        this.displayFormat = displayFormat;
        this.format = new DecimalFormat(pattern);
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        // A null economy means no Vault provider was registered at construction; the operations
        // below dereference it, so callers check isAvailable first.
        this.economy = rsp != null ? rsp.getProvider() : null;
    }

    public boolean isAvailable() {
        return economy != null;
    }

    @Override
    public String getIdentifier() {
        return "vault";
    }

    @Override
    public String format(double amount) {
        // With pattern #,##0.00 and display template {amount} coins, 1234.5 becomes 1,234.50
        // coins.
        return displayFormat.replace("{amount}", format.format(amount));
    }

    @Override
    public boolean hasEnough(Player player, double amount) {
        return economy.has(player, amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }

    @Override
    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }

    @Override
    public void deposit(UUID playerId, double amount) {
        // Goes through Bukkit's OfflinePlayer, so a deposit also reaches a player who is not
        // online.
        economy.depositPlayer(Bukkit.getOfflinePlayer(playerId), amount);
    }
}
