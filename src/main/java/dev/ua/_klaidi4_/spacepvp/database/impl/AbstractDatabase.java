/*
 * Implements the Database contract over plain JDBC and leaves four things to subclasses: the
 * driver, URL, connection properties and insert-if-absent keyword. Each statement opens a fresh
 * connection, and queued work runs on one daemon executor thread. update queues a write and
 * returns at once. query submits a read and blocks until it ends, so it sees every earlier write.
 * queryAsync runs a blocking query on a Bukkit async task and hands the result back on the main
 * thread. initialize must run first to create the tables.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyData;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyEntry;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/** Shared JDBC code: statements run in call order on one thread; plain columns keep BackupManager's restore working. */
public abstract class AbstractDatabase implements Database {

    /**
     * Every statement uses IF NOT EXISTS, so initialize can run again on an existing database. The
     * composite key (uuid, game_mode) on mode_bans is what makes REPLACE in saveBan overwrite a
     * player's older ban in the same mode. Likewise (target_uuid, currency) allows one bounty row
     * per currency.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS players (uuid VARCHAR(36) NOT NULL PRIMARY KEY,"
                    + " points INT NOT NULL DEFAULT 0, team_wins INT NOT NULL DEFAULT 0,"
                    + " team_losses INT NOT NULL DEFAULT 0, win_streak INT NOT NULL DEFAULT 0, last_ip VARCHAR(64))",
            "CREATE TABLE IF NOT EXISTS bounties (target_uuid VARCHAR(36) NOT NULL, currency VARCHAR(64) NOT NULL,"
                    + " setter_uuid VARCHAR(36), amount DOUBLE NOT NULL, expire_time BIGINT NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (target_uuid, currency))",
            "CREATE TABLE IF NOT EXISTS global_data (data_key VARCHAR(64) NOT NULL PRIMARY KEY, data_value TEXT)",
            "CREATE TABLE IF NOT EXISTS mode_bans (uuid VARCHAR(36) NOT NULL, game_mode VARCHAR(16) NOT NULL,"
                    + " ban_type VARCHAR(8) NOT NULL, ip VARCHAR(64), reason TEXT, banned_by VARCHAR(64),"
                    + " created_at BIGINT NOT NULL, expires_at BIGINT NOT NULL DEFAULT 0, PRIMARY KEY (uuid, game_mode))"
    };

    protected final SpacePvP plugin;
    /**
     * The thread factory writes this when the executor creates its worker. It is volatile so other
     * threads see that write when they compare the current thread against it.
     */
    private volatile Thread dbThread;
    /**
     * A single worker is what gives the strict call order. The daemon flag keeps a stuck task from
     * holding the JVM open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SpacePvP-Database");
        t.setDaemon(true);
        dbThread = t;
        return t;
    });

    protected AbstractDatabase(SpacePvP plugin) {
        this.plugin = plugin;
    }

    protected abstract Driver driver();

    protected abstract String url();

    protected abstract Properties properties();

    /** "INSERT OR IGNORE" (SQLite) or "INSERT IGNORE" (MariaDB/MySQL). */
    protected abstract String insertIgnore();

    /** Waits for queued writes; the caller closes the connection. */
    public Connection connect() throws SQLException {
        // The no-op query waits behind every queued write, so a connection handed to an outside
        // caller sees them all. On the worker itself, earlier writes have already finished, so the
        // wait is skipped.
        if (Thread.currentThread() != dbThread) query(c -> null);
        return open();
    }

    private Connection open() throws SQLException {
        // A JDBC driver returns null, rather than throwing, for a URL it does not accept; that
        // case is turned into an SQLException here.
        Connection c = driver().connect(url(), properties());
        if (c == null) throw new SQLException("No driver accepts " + url());
        return c;
    }

    @Override
    public void initialize() throws Exception {
        // Runs on the calling thread, not the executor, so it must complete before any read or
        // write that expects the tables.
        try (Connection c = open(); Statement st = c.createStatement()) {
            for (String sql : SCHEMA) st.executeUpdate(sql);
        }
    }

    /**
     * Only the points manager's cache is cleared; this class itself keeps no cached rows.
     */
    public void clearAllCaches() {
        plugin.getPointsManager().clearCache();
    }

    @Override
    public void close() {
        // shutdown lets already queued tasks finish but accepts no new ones. After 10 seconds the
        // method returns anyway with a warning, and any leftover tasks stay on the daemon thread.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(10, TimeUnit.SECONDS)) Debug.warn("Database writes still pending at close.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The connection passed in is opened and closed by query; the callback must not close or keep
     * it.
     */
    protected interface SqlCall<T> {
        T run(Connection c) throws SQLException;
    }

    protected interface SqlRun {
        void run(Connection c) throws SQLException;
    }

    /**
     * Results and SQL errors come back to the caller, with any failure rethrown as
     * IllegalStateException.
     */
    protected <T> T query(SqlCall<T> call) {
        Callable<T> task = () -> {
            try (Connection c = open()) {
                return call.run(c);
            }
        };
        try {
            // On the worker, a task that waits for another task queued behind it on the same
            // single thread would never finish, so it runs inline. After shutdown it runs inline
            // too, which keeps reads working during and after close.
            if (Thread.currentThread() == dbThread || executor.isShutdown()) return task.call();
            return executor.submit(task).get();
        } catch (ExecutionException e) {
            // Unwraps the executor's wrapper so the message names the real SQL error.
            throw new IllegalStateException("Database error: " + e.getCause().getMessage(), e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted", e);
        } catch (RejectedExecutionException e) {
            // A rejection means shutdown happened between the isShutdown check and submit. The
            // retry then takes the isShutdown branch and runs inline.
            return query(call);
        } catch (Exception e) {
            // This catches SQLException from the inline path, where task.call throws it directly.
            throw new IllegalStateException("Database error: " + e.getMessage(), e);
        }
    }

    /**
     * Writes are fire-and-forget: an SQLException is only logged, so the caller is never told that
     * a write failed.
     */
    protected void update(SqlRun run) {
        Runnable task = () -> {
            try (Connection c = open()) {
                run.run(c);
            } catch (SQLException e) {
                Debug.severe("Database write failed: " + e.getMessage(), e);
            }
        };
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // Once the executor is shut down, the write runs on the caller's thread instead of
            // being lost.
            task.run();
        }
    }

    protected <T> void queryAsync(SqlCall<T> call, T fallback, Consumer<T> callback) {
        // The blocking query waits on a Bukkit async worker, so the main thread never stalls on
        // the database.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            T value = fallback;
            try {
                // If the query fails, the logged error leaves the callback with the fallback
                // value.
                value = query(call);
            } catch (IllegalStateException e) {
                Debug.severe(e.getMessage());
            }
            T result = value;
            // Bukkit refuses to schedule tasks for a disabled plugin, so the callback is silently
            // skipped after shutdown.
            if (plugin.isEnabled()) Bukkit.getScheduler().runTask(plugin, () -> callback.accept(result));
        });
    }

    private static int execute(Connection c, String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            // JDBC parameter indexes start at 1, so the values array is shifted by one.
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        }
    }

    /**
     * Appends the player's UUID as the last parameter for the WHERE clause. Example: setPoints(id,
     * 7) gives params [7, uuid] for "UPDATE players SET points = ? WHERE uuid = ?".
     */
    private void updatePlayer(UUID id, String set, Object... values) {
        Object[] params = Arrays.copyOf(values, values.length + 1);
        params[values.length] = id.toString();
        update(c -> {
            // Without this insert, the UPDATE would change zero rows for a player who has no row
            // yet. With it, a new row starts with the column defaults of 0.
            execute(c, insertIgnore() + " INTO players (uuid) VALUES (?)", id.toString());
            execute(c, "UPDATE players SET " + set + " WHERE uuid = ?", params);
        });
    }

    /**
     * The column name is pasted into the SQL, so only the fixed names used in this class belong
     * there. absent is returned both when no row exists and when the column is NULL.
     */
    private <T> T playerColumn(UUID id, String column, T absent) {
        return query(c -> {
            try (PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM players WHERE uuid = ?")) {
                ps.setString(1, id.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    @SuppressWarnings("unchecked")
                    T value = rs.next() && rs.getObject(1) != null ? (T) rs.getObject(1) : absent;
                    return value;
                }
            }
        });
    }

    @Override
    public int getPoints(UUID playerId) {
        // Drivers may return Integer or Long for an INT column, while the absent value is an
        // Integer. Going through Number handles both.
        return ((Number) playerColumn(playerId, "points", 0)).intValue();
    }

    @Override
    public void setPoints(UUID playerId, int points) {
        updatePlayer(playerId, "points = ?", points);
    }

    @Override
    public void addTeamWin(UUID playerId) {
        // Example: a row with team_wins 4 and win_streak 2 becomes 5 and 3; addTeamLoss below
        // resets the streak to 0.
        updatePlayer(playerId, "team_wins = team_wins + 1, win_streak = win_streak + 1");
    }

    @Override
    public void addTeamLoss(UUID playerId) {
        updatePlayer(playerId, "team_losses = team_losses + 1, win_streak = 0");
    }

    @Override
    public int getWinStreak(UUID playerId) {
        return ((Number) playerColumn(playerId, "win_streak", 0)).intValue();
    }

    @Override
    public void setLastIp(UUID playerId, String ip) {
        updatePlayer(playerId, "last_ip = ?", ip);
    }

    @Override
    public String getLastIp(UUID playerId) {
        // null both for an unknown player and for one whose IP was never stored.
        return playerColumn(playerId, "last_ip", null);
    }

    @Override
    public void loadAllBounties(Consumer<Map<UUID, BountyData>> callback) {
        queryAsync(c -> {
            // On failure the callback gets the empty map passed as the fallback below.
            Map<UUID, BountyData> result = new HashMap<>();
            try (PreparedStatement ps = c.prepareStatement("SELECT target_uuid, currency, setter_uuid, amount, expire_time FROM bounties");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    UUID target = UUID.fromString(rs.getString(1));
                    String setter = rs.getString(3);
                    // Groups rows by target: the first row for a target creates its BountyData,
                    // and each row adds one currency entry to it.
                    result.computeIfAbsent(target, BountyData::new).setEntry(rs.getString(2),
                            new BountyEntry(setter == null ? null : UUID.fromString(setter), rs.getDouble(4), rs.getLong(5)));
                }
            }
            return result;
        }, new HashMap<>(), callback);
    }

    @Override
    public void saveBounty(BountyData data) {
        // The map is copied on the caller's thread before queueing, so the queued task iterates a
        // map nothing else modifies. The BountyEntry objects themselves are shared, not copied.
        Map<String, BountyEntry> entries = new HashMap<>(data.getEntries());
        UUID target = data.getTargetId();
        update(c -> {
            // Turning auto-commit off makes the delete and every insert one transaction, so
            // readers never see the target with only some of its rows. Each connection is fresh
            // and closed afterwards, so the setting does not leak.
            c.setAutoCommit(false);
            try (PreparedStatement del = c.prepareStatement("DELETE FROM bounties WHERE target_uuid = ?");
                 PreparedStatement ins = c.prepareStatement(
                         "INSERT INTO bounties (target_uuid, currency, setter_uuid, amount, expire_time) VALUES (?, ?, ?, ?, ?)")) {
                del.setString(1, target.toString());
                // Deleting all rows first means a currency removed from the data also disappears
                // from the table. Data with no entries leaves the target with no rows at all.
                del.executeUpdate();
                for (Map.Entry<String, BountyEntry> e : entries.entrySet()) {
                    BountyEntry entry = e.getValue();
                    ins.setString(1, target.toString());
                    ins.setString(2, e.getKey());
                    ins.setString(3, entry.getSetterId() == null ? null : entry.getSetterId().toString());
                    ins.setDouble(4, entry.getAmount());
                    ins.setLong(5, entry.getExpireTime());
                    ins.executeUpdate();
                }
                c.commit();
            } catch (SQLException e) {
                // The rollback restores the old rows; the rethrown error is then logged by update.
                c.rollback();
                throw e;
            }
        });
    }

    @Override
    public void deleteBounty(UUID targetId) {
        update(c -> execute(c, "DELETE FROM bounties WHERE target_uuid = ?", targetId.toString()));
    }

    @Override
    public void getGlobalDataAsync(String key, Consumer<String> callback) {
        queryAsync(c -> {
            try (PreparedStatement ps = c.prepareStatement("SELECT data_value FROM global_data WHERE data_key = ?")) {
                ps.setString(1, key);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        }, null, callback);
    }

    @Override
    public void setGlobalData(String key, String value) {
        // REPLACE INTO is understood by SQLite, MariaDB and MySQL alike. It removes any row with
        // the same key before inserting the new one.
        update(c -> execute(c, "REPLACE INTO global_data (data_key, data_value) VALUES (?, ?)", key, value));
    }

    @Override
    public void saveBan(Ban ban) {
        // Unlike the other writes, this uses query, so the caller blocks until the ban is stored
        // and gets an IllegalStateException if that fails.
        query(c -> execute(c, "REPLACE INTO mode_bans (uuid, game_mode, ban_type, ip, reason, banned_by, created_at,"
                + " expires_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", ban.playerId().toString(), ban.mode().name(),
                ban.type().name(), ban.ip(), ban.reason(), ban.bannedBy(), ban.createdAt(), ban.expiresAt()));
    }

    @Override
    public boolean deleteBan(UUID playerId, GameModeType mode) {
        // getActiveBans drops an expired ban first, so lifting it reports "not banned".
        return getActiveBans(playerId).stream().anyMatch(b -> b.mode() == mode)
                && query(c -> deleteBan(c, playerId.toString(), mode.name())) > 0;
    }

    /**
     * Takes an already open connection, so activeBans can delete inside its own read.
     */
    private int deleteBan(Connection c, String uuid, String mode) throws SQLException {
        return execute(c, "DELETE FROM mode_bans WHERE uuid = ? AND game_mode = ?", uuid, mode);
    }

    @Override
    public List<Ban> getActiveBans(UUID playerId) {
        return activeBans("uuid = ?", playerId.toString());
    }

    @Override
    public List<Ban> getActiveIpBans(String ip, GameModeType mode) {
        // Only bans of type IP match, so a NAME ban that happens to record the same address is not
        // returned.
        return activeBans("ip = ? AND game_mode = ? AND ban_type = ?", ip, mode.name(), BanType.IP.name());
    }

    private List<Ban> activeBans(String where, String... values) {
        // now is taken once, so the expiry test used for deleting and the one used for filtering
        // agree.
        long now = System.currentTimeMillis();
        return query(c -> {
            List<Ban> bans = new ArrayList<>();
            // The where text is pasted into the SQL, so only the fixed clauses in this class are
            // passed in. Results come sorted by the mode's stored name.
            try (PreparedStatement ps = c.prepareStatement("SELECT uuid, game_mode, ban_type, ip, reason, banned_by,"
                    + " created_at, expires_at FROM mode_bans WHERE " + where + " ORDER BY game_mode")) {
                for (int i = 0; i < values.length; i++) ps.setString(i + 1, values[i]);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        bans.add(new Ban(UUID.fromString(rs.getString(1)), GameModeType.valueOf(rs.getString(2)),
                                BanType.valueOf(rs.getString(3)), rs.getString(4), rs.getString(5), rs.getString(6),
                                rs.getLong(7), rs.getLong(8)));
                    }
                }
            }
            for (Ban ban : bans) {
                // Expired rows are deleted on the same connection during the read. Example:
                // expiresAt 0 never expires, while expiresAt 1000 counts as expired at now 1000.
                if (ban.isExpired(now)) deleteBan(c, ban.playerId().toString(), ban.mode().name());
            }
            // Filtering after the deletes keeps the returned list consistent with what is left in
            // the table.
            bans.removeIf(b -> b.isExpired(now));
            return bans;
        });
    }
}
