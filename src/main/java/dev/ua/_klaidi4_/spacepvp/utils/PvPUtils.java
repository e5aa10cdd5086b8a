package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.config.KitsConfig;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PvPUtils {

    private PvPUtils() {
    }

    /** Copies each kit item into its inventory slot; slots the kit does not name stay as they are. */
    public static void equipKit(Player player, KitsConfig.Kit kit) {
        for (Map.Entry<Integer, ItemStack> entry : kit.items.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) continue;
            player.getInventory().setItem(entry.getKey(), entry.getValue().clone());
        }
    }
}
