/*
 * Describes an axis-aligned block region by its minimum and maximum block coordinates and tests
 * locations or players against it.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Block box between two corners of one world, corners included. */
public class Cuboid {
    private final World world;
    /**
     * Taking min and max per axis lets the corners be given in any order.
     */
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public Cuboid(Location pos1, Location pos2) {
        this.world = pos1.getWorld();
        this.minX = Math.min(pos1.getBlockX(), pos2.getBlockX());
        this.minY = Math.min(pos1.getBlockY(), pos2.getBlockY());
        this.minZ = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        this.maxX = Math.max(pos1.getBlockX(), pos2.getBlockX());
        this.maxY = Math.max(pos1.getBlockY(), pos2.getBlockY());
        this.maxZ = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
    }

    public boolean isIn(Player p) {
        return isIn(p.getLocation());
    }

    public boolean isIn(Location loc) {
        // A null location, a null world or a different world counts as outside.
        if (loc == null || loc.getWorld() == null || !loc.getWorld().equals(world)) return false;
        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
        // Bounds are inclusive and compared as block coordinates. With corners (0,0,0) and
        // (10,5,10), x 10.9 floors to block 10 and is inside, while x 11 is outside.
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }
}
