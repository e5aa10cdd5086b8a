/*
 * Checks in the background whether the SpigotMC resource given by projectId reports a version
 * string other than the plugin's own, and as a join listener tells players holding spacepvp.admin
 * about it. Nothing happens until checkForUpdates is called and the listener is registered. The
 * scheduler task writes latestVersion, and the join handler on the main thread reads it.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Update check off the main thread; admins are told on join. Failures only reach the debug log. */
public class Updater implements Listener {
    private final SpacePvP plugin;
    private final String projectId;
    /**
     * Null until the check sees a non-empty version unlike the running one. It is volatile so the
     * main thread sees the write made by the async task.
     */
    private volatile String latestVersion;

    public Updater(SpacePvP plugin, String projectId) {
        this.plugin = plugin;
        this.projectId = projectId;
    }

    public void checkForUpdates() {
        // matches needs the whole string to be digits, so "12345" goes on while "" or "abc"
        // returns here before any network call.
        if (!projectId.matches("\\d+")) {
            Debug.log("[Updater] No project id set; update check skipped.");
            return;
        }
        // The HTTP request runs on a scheduler worker thread, so a slow endpoint does not stall
        // the server tick.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(
                        "https://api.spigotmc.org/legacy/update.php?resource=" + projectId).openConnection();
                // Both 5000 ms timeouts bound how long the worker can hang on connecting and on
                // reading.
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                try (InputStream in = con.getInputStream()) {
                    // The body is the bare version text; trim drops a trailing newline so
                    // "1.2.0\n" compares equal to "1.2.0".
                    String version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    // Any string unequal to the plugin.yml version counts; no ordering of versions
                    // is compared.
                    if (!version.isEmpty() && !version.equals(plugin.getDescription().getVersion())) {
                        latestVersion = version;
                        Debug.info("A new version is available: " + version);
                    }
                }
            } catch (Exception e) {
                // Catches every exception, including I/O errors and malformed responses;
                // latestVersion then stays as it was.
                Debug.log("[Updater] Update check failed: " + e.getMessage());
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The null check comes first, so no permission lookup runs until a different version is
        // known.
        if (latestVersion != null && event.getPlayer().hasPermission("spacepvp.admin")) {
            event.getPlayer().sendMessage(Colorize.parseHEX("&eA new SpacePvP version is available: &f" + latestVersion));
        }
    }
}
