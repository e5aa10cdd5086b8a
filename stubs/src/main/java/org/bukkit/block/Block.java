// Stand-in for the Bukkit API (host server): a block position in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.typeAt(x, y, z); }
    public void setType(Material type) { world.setTypeAt(x, y, z, type); }
    /**
     * Means only "not solid" here, while Bukkit checks whether the block has no collision shape.
     */
    public boolean isPassable() { return !getType().isSolid(); }
    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    @Override public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return java.util.Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "CraftBlock{" + world.getName() + "," + x + "," + y + "," + z + ",type=" + getType() + "}"; }
}
