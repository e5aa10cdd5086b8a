/*
 * Builds a JSON webhook payload from the webhook.yml settings and a team-victory message, then
 * POSTs it over HTTP. The payload is assembled on the calling thread, and only the URL and the
 * encoded bytes go to an asynchronous task, so the network call does not block the caller and the
 * task reads no config. Errors at either stage are logged and swallowed; nothing is retried.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Webhook;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

// Posts fight results to the Discord-style webhook set in webhook.yml.
public class WebhookManager {

    private final SpacePvP plugin;

    public WebhookManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    // Sends the text, colour codes stripped, off the main thread (the ids are not sent; the text names the teams).
    public void sendTeamVictoryWebhook(UUID winnerLeader, List<UUID> winners, UUID loserLeader, List<UUID> losers,
                                       String mode, String message) {
        try {
            Webhook config = plugin.getConfigManager().getWebhook();
            // Disabled, or with no URL set, the method returns before building anything.
            if (!config.enabled || config.url == null || config.url.isEmpty()) return;

            JsonObject json = new JsonObject();
            json.addProperty("username", config.username);
            if (config.avatar_url != null && !config.avatar_url.isEmpty()) json.addProperty("avatar_url", config.avatar_url);
            String text = Colorize.cleanColorCodes(message);
            // With the embed style enabled the message becomes an embed description with a title
            // and colour; otherwise it is sent as plain content.
            if (config.team_victory.enabled) {
                JsonObject embed = new JsonObject();
                embed.addProperty("title", config.team_victory.title);
                embed.addProperty("description", text);
                // The hex colour string, with an optional leading #, becomes the integer the embed
                // expects: #FF0000 gives 16711680. A malformed value throws into the catch, and
                // the webhook is not sent.
                embed.addProperty("color", Integer.parseInt(config.team_victory.color.replace("#", ""), 16));
                JsonArray embeds = new JsonArray();
                embeds.add(embed);
                json.add("embeds", embeds);
            } else {
                json.addProperty("content", text);
            }
            // Copied into locals so the async task holds only the string and bytes, not the config
            // object.
            String url = config.url;
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> post(url, body, mode));
        } catch (Exception e) {
            Debug.warn("Webhook not sent: " + e);
        }
    }

    private void post(String url, byte[] body, String mode) {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Five-second connect and read timeouts stop an unresponsive endpoint from holding the
            // async worker indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code completes the request; any status of 300 or above is
            // logged along with the mode.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 300) Debug.warn("Webhook (" + mode + ") answered HTTP " + code);
        } catch (Exception e) {
            Debug.warn("Webhook (" + mode + ") failed: " + e);
        }
    }
}
