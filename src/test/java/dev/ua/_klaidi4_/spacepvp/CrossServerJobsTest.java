package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import dev.ua._klaidi4_.spacepvpapi.SpacePvPAPI;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Issue 9: the Redis connection and the public API. */
class CrossServerJobsTest {

    @TempDir
    Path dir;

    private Console redisOn(int port) throws Exception {
        Path config = dir.resolve("plugins/SpacePvP/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "database:\n  cross_server:\n    enabled: true\n    redis:\n      host: 127.0.0.1\n      port: " + port + "\n      client_name: spacepvp-test\n");
        return new Console(dir);
    }

    private static boolean redisAnswers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 6379), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean clientListed(String name) {
        RedisClient client = RedisClient.create("redis://127.0.0.1:6379");
        try (StatefulRedisConnection<String, String> conn = client.connect()) {
            return conn.sync().clientList().contains("name=" + name + " ");
        } finally {
            client.shutdown();
        }
    }

    @Test
    void connectsRegistersApiAndStopClosesEverything() throws Exception {
        assumeTrue(redisAnswers(), "no Redis server on 127.0.0.1:6379");
        // Also loads the client classes, which the plugin's one-second wait should not pay for.
        assertFalse(clientListed("spacepvp-test"));
        Console console = redisOn(6379);
        assertTrue(console.run("join Alice").contains("Redis connected successfully!"));
        assertTrue(clientListed("spacepvp-test"));
        assertNotNull(SpacePvPAPI.get());
        assertFalse(SpacePvPAPI.get().isInParty(UUID.randomUUID()));

        console.run("stop");
        assertNull(SpacePvPAPI.get());
        assertFalse(clientListed("spacepvp-test"));
    }

    @Test
    void wrongPortDisablesThePluginCleanly() throws Exception {
        Console console = redisOn(1);
        String out = console.run("join Alice");
        assertTrue(out.contains("Failed to connect to Redis"), out);
        String after = out.substring(out.indexOf("Failed to connect to Redis"));
        after = after.substring(after.indexOf('\n') + 1);
        assertFalse(after.contains("Exception"), after);
        assertFalse(Bukkit.getPluginManager().getPlugin("SpacePvP").isEnabled());
        assertNull(SpacePvPAPI.get());
    }
}
