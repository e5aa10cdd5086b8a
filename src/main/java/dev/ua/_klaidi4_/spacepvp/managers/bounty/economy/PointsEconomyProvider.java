/*
 * Backs EconomyProvider with the plugin's own PointsManager and converts each amount to an int by
 * truncation before reading or changing a balance. Unlike the PlayerPoints adapter, it has no
 * availability check. Its constructor also takes the number pattern before the display template.
 */
package dev.ua._klaidi4_.spacepvp.managers.bounty.economy;

import dev.ua._klaidi4_.spacepvp.managers.PointsManager;

import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PointsEconomyProvider implements EconomyProvider {

    private final PointsManager pointsManager;
    private final DecimalFormat format;
    private final String displayFormat;

    public PointsEconomyProvider(PointsManager pointsManager, String pattern, String displayFormat) {
        this.pointsManager = pointsManager;
        this.format = new DecimalFormat(pattern);
        this.displayFormat = displayFormat;
    }

    @Override
    public String getIdentifier() {
        return "points";
    }

    @Override
    public String format(double amount) {
        // Substitutes the truncated, pattern-formatted value for every {amount} in the template.
        return displayFormat.replace("{amount}", format.format((int) amount));
    }

    @Override
    public boolean hasEnough(Player player, double amount) {
        // Truncation means a price of 50.7 needs only 50 points.
        return pointsManager.getPoints(player.getUniqueId()) >= (int) amount;
    }

    @Override
    public void withdraw(Player player, double amount) {
        pointsManager.removePoints(player.getUniqueId(), (int) amount);
    }

    @Override
    public void deposit(Player player, double amount) {
        pointsManager.addPoints(player.getUniqueId(), (int) amount);
    }

    @Override
    public void deposit(UUID playerId, double amount) {
        pointsManager.addPoints(playerId, (int) amount);
    }
}
