/*
 * Sends messages to the plugin logger and, once init has opened logs/debug.log, appends a
 * timestamped copy with level to that file. log writes only to the file, while the other levels
 * write to both. init, close and write share one static writer and are synchronized on the class.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/** Static logging, usable before init; after init every line also goes to logs/debug.log. */
public final class Debug {
    /**
     * Null before init, after close, or when opening the file failed; write skips the file then.
     */
    private static PrintWriter writer;

    private Debug() {
    }

    public static synchronized void init(JavaPlugin plugin) {
        // Closes any earlier writer first, so calling init again does not leave the old one open.
        close();
        try {
            File dir = new File(plugin.getDataFolder(), "logs");
            dir.mkdirs();
            // Opened in append mode with auto-flush, so earlier runs are kept and each println
            // reaches the file.
            writer = new PrintWriter(new FileWriter(new File(dir, "debug.log"), true), true);
        } catch (IOException e) {
            logger().warning("Could not open debug log: " + e.getMessage());
        }
    }

    public static synchronized void close() {
        if (writer != null) writer.close();
        writer = null;
    }

    /** File only. */
    public static void log(String message) {
        write("DEBUG", message, null);
    }

    public static void info(String message) {
        logger().info(message);
        write("INFO", message, null);
    }

    public static void warn(String message) {
        logger().warning(message);
        write("WARN", message, null);
    }

    public static void severe(String message) {
        logger().severe(message);
        write("SEVERE", message, null);
    }

    public static void severe(String message, Throwable t) {
        logger().log(Level.SEVERE, message, t);
        write("SEVERE", message, t);
    }

    private static synchronized void write(String level, String message, Throwable t) {
        if (writer == null) return;
        writer.println("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] [" + level + "] " + message);
        if (t != null) t.printStackTrace(writer);
    }

    private static Logger logger() {
        SpacePvP plugin = SpacePvP.getInstance();
        // Falls back to a named logger when the plugin instance is not set yet.
        return plugin != null ? plugin.getLogger() : Logger.getLogger("SpacePvP");
    }
}
