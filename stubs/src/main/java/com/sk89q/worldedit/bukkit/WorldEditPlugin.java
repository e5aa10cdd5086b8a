// Stand-in for the WorldEdit plugin: a cuboid selection per player, and .schem save and paste of
// the blocks in a box. The file format is the stand-in's own: gzip text, a "sizeX sizeY sizeZ"
// line, then one material name per block in x, y, z order.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    private final Map<UUID, Location[]> selections = new ConcurrentHashMap<>();

    /** Sets both corners of a player's selection (the console's {@code select} line). */
    public void select(Player player, Location a, Location b) {
        selections.put(player.getUniqueId(), new Location[]{a, b});
    }

    /** The player's selection, or null when none is made. */
    public Region getSelection(Player player) {
        Location[] sel = selections.get(player.getUniqueId());
        if (sel == null) return null;
        return new CuboidRegion(vector(sel[0]), vector(sel[1]));
    }

    /** Writes the blocks between the two corners (same world) to the file. */
    public void saveSchematic(Location a, Location b, File file) throws IOException {
        World world = a.getWorld();
        int x0 = Math.min(a.getBlockX(), b.getBlockX()), y0 = Math.min(a.getBlockY(), b.getBlockY()), z0 = Math.min(a.getBlockZ(), b.getBlockZ());
        int sx = Math.abs(a.getBlockX() - b.getBlockX()) + 1, sy = Math.abs(a.getBlockY() - b.getBlockY()) + 1, sz = Math.abs(a.getBlockZ() - b.getBlockZ()) + 1;
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file)), StandardCharsets.UTF_8))) {
            out.println(sx + " " + sy + " " + sz);
            for (int x = 0; x < sx; x++)
                for (int y = 0; y < sy; y++)
                    for (int z = 0; z < sz; z++)
                        out.println(world.getBlockAt(x0 + x, y0 + y, z0 + z).getType().name());
        }
    }

    /** Sets the blocks stored in the file back, with the box's lowest corner at {@code min}. */
    public void pasteSchematic(File file, Location min) throws IOException {
        World world = min.getWorld();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file)), StandardCharsets.UTF_8))) {
            String[] size = in.readLine().split(" ");
            int sx = Integer.parseInt(size[0]), sy = Integer.parseInt(size[1]), sz = Integer.parseInt(size[2]);
            for (int x = 0; x < sx; x++)
                for (int y = 0; y < sy; y++)
                    for (int z = 0; z < sz; z++)
                        world.getBlockAt(min.getBlockX() + x, min.getBlockY() + y, min.getBlockZ() + z).setType(Material.valueOf(in.readLine()));
        }
    }

    private static BlockVector3 vector(Location l) {
        return BlockVector3.at(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }
}
