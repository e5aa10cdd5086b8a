// Stand-in for the Bukkit API (host server): the materials this plugin, its tests and the console
// name; blocks first (all solid but air), then items.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, GRASS_BLOCK, BEDROCK, BARRIER, GLASS, GOLD_BLOCK, OAK_DOOR, PLAYER_HEAD,
    // items (not blocks) from here on; the first seven stack to 1
    IRON_SWORD, DIAMOND_SWORD, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, BOW,
    ARROW, COOKED_BEEF, BOOK, COMPASS, DIAMOND, GOLD_INGOT, LIME_DYE;

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return this != AIR && ordinal() < IRON_SWORD.ordinal(); }
    public int getMaxStackSize() { return ordinal() >= IRON_SWORD.ordinal() && ordinal() <= BOW.ordinal() ? 1 : 64; }

    public static Material matchMaterial(String name) {
        if (name == null) return null;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[\\s-]+", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
