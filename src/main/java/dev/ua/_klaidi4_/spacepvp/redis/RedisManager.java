package dev.ua._klaidi4_.spacepvp.redis;

import io.lettuce.core.RedisClient;
import io.lettuce.core.pubsub.RedisPubSubAdapter;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** Cross-server Redis connection, made in the constructor (a cold client load outlasts onEnable's wait). */
public class RedisManager {

    private final RedisClient client;
    private final CompletableFuture<StatefulRedisPubSubConnection<String, String>> connection;

    public RedisManager(RedisClient client) {
        this.client = client;
        CompletableFuture<StatefulRedisPubSubConnection<String, String>> future = new CompletableFuture<>();
        try {
            future.complete(client.connectPubSub());
        } catch (RuntimeException e) {
            future.completeExceptionally(e);
        }
        this.connection = future;
    }

    /** Completes exceptionally when connecting failed (server down, wrong password, timeout). */
    public CompletableFuture<StatefulRedisPubSubConnection<String, String>> isConnected() {
        return connection;
    }

    /** Delivers the channel's messages to handler on a Redis thread; nothing when the connection failed. */
    public void subscribe(String channel, Consumer<String> handler) {
        connection.thenAccept(conn -> {
            conn.addListener(new RedisPubSubAdapter<>() {
                @Override
                public void message(String ch, String message) {
                    if (channel.equals(ch)) handler.accept(message);
                }
            });
            conn.async().subscribe(channel);
        });
    }

    /** Closes the connection and shuts the client down. Synchronous. */
    public void close() {
        connection.thenAccept(StatefulRedisPubSubConnection::close);
        client.shutdown();
    }
}
