/*
 * Adapts the PlayerPoints plugin's API to EconomyProvider and truncates each double amount to
 * whole points before use. The constructor looks the API up once. If the plugin is absent, api
 * stays null: every withdraw and deposit does nothing and hasEnough returns false. isAvailable
 * lets callers detect that state before offering this currency.
 */
package dev.ua._klaidi4_.spacepvp.managers.bounty.economy;

import java.text.DecimalFormat;
import java.util.UUID;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerPointsEconomyProvider implements EconomyProvider {

    /**
     * Not final because setupEconomy assigns it after construction; null means the provider is
     * unusable.
     */
    private PlayerPointsAPI api;
    private final String displayFormat;
    private final DecimalFormat format;

    public PlayerPointsEconomyProvider(String displayFormat, String pattern) {
        this.displayFormat = displayFormat;
        this.format = new DecimalFormat(pattern);
        setupEconomy();
    }

    private boolean setupEconomy() {
        // With no plugin registered under this name, api is left null and the false result is
        // ignored by the constructor.
        if (Bukkit.getPluginManager().getPlugin("PlayerPoints") == null) return false;
        this.api = PlayerPoints.getInstance().getAPI();
        return this.api != null;
    }

    public boolean isAvailable() {
        return api != null;
    }

    @Override
    public String getIdentifier() {
        return "playerpoints";
    }

    @Override
    public String format(double amount) {
        // The amount is truncated before formatting, so 12.9 with pattern "#,###" and template
        // "{amount} pts" renders "12 pts".
        return displayFormat.replace("{amount}", format.format((int) amount));
    }

    @Override
    public boolean hasEnough(Player player, double amount) {
        if (api == null) return false;
        // Compares against the truncated cost, so a cost of 99.9 passes with a balance of 99.
        return api.look(player.getUniqueId()) >= (int) amount;
    }

    @Override
    public void withdraw(Player player, double amount) {
        if (api == null) return;
        api.take(player.getUniqueId(), (int) amount);
    }

    @Override
    public void deposit(Player player, double amount) {
        if (api == null) return;
        api.give(player.getUniqueId(), (int) amount);
    }

    @Override
    public void deposit(UUID playerId, double amount) {
        if (api == null) return;
        api.give(playerId, (int) amount);
    }
}
