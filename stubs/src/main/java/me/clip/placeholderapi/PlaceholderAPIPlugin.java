// Stand-in for the PlaceholderAPI plugin class (its presence switches the hook on).
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
