// Stand-in for the Bukkit API (host server): a flat world (stone up to y=62, grass at y=63, air
// above) with changed blocks and dropped items kept in memory.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    public static final int FLOOR_Y = 63;
    private final String name;
    private final Map<Long, Material> changed = new ConcurrentHashMap<>();
    private final List<DroppedItem> dropped = new CopyOnWriteArrayList<>();
    private final Location spawn;

    public World(String name) {
        this.name = name;
        this.spawn = new Location(this, 0, FLOOR_Y + 1, 0);
    }

    public String getName() { return name; }
    public Location getSpawnLocation() { return spawn.clone(); }
    public int getMinHeight() { return -64; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (y & 0xFFF) << 26) | (z & 0x3FFFFFF);
    }

    /** The block type: a changed one, else the flat generator's. */
    public Material typeAt(int x, int y, int z) {
        Material m = changed.get(key(x, y, z));
        if (m != null) return m;
        if (y > FLOOR_Y || y < getMinHeight()) return Material.AIR;
        if (y == FLOOR_Y) return Material.GRASS_BLOCK;
        return y == getMinHeight() ? Material.BEDROCK : Material.STONE;
    }

    public void setTypeAt(int x, int y, int z, Material m) {
        changed.put(key(x, y, z), m);
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count, double ox, double oy, double oz, double extra) {}

    public Item dropItemNaturally(Location l, ItemStack item) {
        DroppedItem d = new DroppedItem(l.clone(), item.clone());
        dropped.add(d);
        return d;
    }

    /** The server's pickup: items lying within 1.5 blocks of the player go into his inventory. */
    public void pickUp(Player p) {
        for (DroppedItem d : dropped) {
            if (d.location().distanceSquared(p.getLocation()) <= 2.25 && dropped.remove(d)) p.getInventory().addItem(d.stack());
        }
    }

    /** A dropped item lying in the world. */
    private record DroppedItem(Location location, ItemStack stack) implements Item {
        @Override public String getName() { return "Item"; }
        @Override public void sendMessage(String message) {}
        @Override public boolean hasPermission(String permission) { return false; }
    }

    @Override public boolean equals(Object o) { return o instanceof World w && w.name.equals(name); }
    @Override public int hashCode() { return name.hashCode(); }
    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
