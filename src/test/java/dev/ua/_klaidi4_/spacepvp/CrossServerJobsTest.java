/*
 * Checks the Redis link against real servers. While the plugin runs, a client named spacepvp-test
 * must appear in the server's CLIENT LIST, and it must be gone after stop. The public API is
 * registered and cleared along with it. A bad port disables the plugin without a stack trace, and
 * a password-protected server is reached. Tests that need a server are skipped through assumptions
 * when none answers.
 */
package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import dev.ua._klaidi4_.spacepvpapi.SpacePvPAPI;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The Redis connection and the public API. */
class CrossServerJobsTest {

    private static final String LOCAL = "redis://127.0.0.1:6379";

    @TempDir
    Path dir;

    private Console redisOn(int port, String password) throws Exception {
        // redisOn writes the config before the Console exists, so the plugin reads these settings
        // at startup; client_name is what clientListed looks for.
        Path config = dir.resolve("plugins/SpacePvP/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "database:\n  cross_server:\n    enabled: true\n    redis:\n      port: " + port
                + "\n      password: '" + password + "'\n      client_name: spacepvp-test\n");
        return new Console(dir);
    }

    /**
     * A TCP connect within 500 ms counts as a running server; no Redis command is sent.
     */
    private static boolean redisAnswers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean clientListed(String uri, String name) {
        RedisClient client = RedisClient.create(uri);
        try (StatefulRedisConnection<String, String> conn = client.connect()) {
            // CLIENT LIST fields are separated by spaces, so the trailing space keeps
            // "spacepvp-test" from matching a longer name that starts with it.
            return conn.sync().clientList().contains("name=" + name + " ");
        } finally {
            // Shutting down in finally releases the client even when connect throws.
            client.shutdown();
        }
    }

    @Test
    void connectsRegistersApiAndStopClosesEverything() throws Exception {
        assumeTrue(redisAnswers(6379), "no Redis server on 127.0.0.1:6379");
        // No such client may be connected before the plugin starts, or the later check would prove
        // nothing.
        assertFalse(clientListed(LOCAL, "spacepvp-test"));
        Console console = redisOn(6379, "");
        assertTrue(console.run("join Alice").contains("Redis connected successfully!"));
        assertTrue(clientListed(LOCAL, "spacepvp-test"));
        assertNotNull(SpacePvPAPI.get());
        assertFalse(SpacePvPAPI.get().isInParty(UUID.randomUUID()));

        console.run("stop");
        // stop must clear the registered API and close the Redis connection, so the client name
        // drops off the list.
        assertNull(SpacePvPAPI.get());
        assertFalse(clientListed(LOCAL, "spacepvp-test"));
    }

    @Test
    void wrongPortDisablesThePluginCleanly() throws Exception {
        Console console = redisOn(1, "");
        String out = console.run("join Alice");
        assertTrue(out.contains("Failed to connect to Redis"), out);
        // The check starts after the failure line itself, whose message may name an exception; the
        // lines that follow must hold no exception text.
        String after = out.substring(out.indexOf("Failed to connect to Redis"));
        after = after.substring(after.indexOf('\n') + 1);
        assertFalse(after.contains("Exception"), after);
        assertFalse(Bukkit.getPluginManager().getPlugin("SpacePvP").isEnabled());
        assertNull(SpacePvPAPI.get());
    }

    @Test
    void authenticatesWithThePassword() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port, which is released again for redis-server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process redis;
        try {
            // --save "" turns off snapshots, so the throwaway server writes no dump file.
            redis = new ProcessBuilder("redis-server", "--port", "" + port, "--requirepass", "pw9", "--save", "").start();
        } catch (IOException e) {
            // With no redis-server on the PATH the test is skipped, not failed.
            assumeTrue(false, "no redis-server");
            return;
        }
        try {
            // The password sits before @ in the URI, which lettuce uses for authentication.
            String uri = "redis://pw9@127.0.0.1:" + port;
            // Polls up to 50 × 100 ms, about 5 seconds, for the new server to accept connections.
            for (int i = 0; i < 50 && !redisAnswers(port); i++) Thread.sleep(100);
            assertFalse(clientListed(uri, "spacepvp-test"));
            Console console = redisOn(port, "pw9");
            assertTrue(console.run("join Alice").contains("Redis connected successfully!"));
            assertTrue(clientListed(uri, "spacepvp-test"));
            console.run("stop");
        } finally {
            // waitFor after destroy makes sure the server has exited before the test ends.
            redis.destroy();
            redis.waitFor();
        }
    }
}
