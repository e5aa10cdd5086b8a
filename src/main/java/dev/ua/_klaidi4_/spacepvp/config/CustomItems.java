package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * customitems.yml: items saved with /spacepvp customitems, by name.
 */
@Configuration
public class CustomItems {
    public Map<String, ItemStack> items = new LinkedHashMap<>();
}
