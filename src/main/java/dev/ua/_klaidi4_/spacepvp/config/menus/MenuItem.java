package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One item of a menu. material is an org.bukkit.Material name; actions are ActionUtils lines
 * ("[player] cmd", "[opengui] pvp", "[close]", ...) run on click.
 */
@Configuration
public class MenuItem {
    public int slot = 0;
    public String material = "STONE";
    public String name = "";
    public List<String> lore = new ArrayList<>();
    public List<String> actions = new ArrayList<>();

    public MenuItem() {
    }

    public MenuItem(int slot, String material, String name, String... lore) {
        this.slot = slot;
        this.material = material;
        this.name = name;
        this.lore = new ArrayList<>(Arrays.asList(lore));
    }

    public MenuItem actions(String... actions) {
        this.actions = new ArrayList<>(Arrays.asList(actions));
        return this;
    }
}
