/*
 * Writes zip backups holding the plugin's config files and one JSON array per database table, and
 * restores them. The constructor schedules a repeating async task that calls createBackupSync and,
 * once that succeeds, purgeOldBackups. Restore first queues player kicks and cache clearing on the
 * main thread, then writes each configs/ entry back to disk and upserts each tables/ entry in
 * batches inside one transaction. Both directions share the archive layout: configs/<relative
 * path> and tables/<table>.json.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.database.impl.AbstractDatabase;
import dev.ua._klaidi4_.spacepvp.enums.DatabaseType;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BackupManager {

    private final SpacePvP plugin;
    private final File backupsFolder;
    private final Gson gson;
    /**
     * Holds -1 while no timer is scheduled; setupAutoBackups cancels any existing timer before it
     * schedules a new one.
     */
    private int backupTaskId = -1;

    public BackupManager(SpacePvP plugin) {
        this.plugin = plugin;
        this.backupsFolder = new File(plugin.getDataFolder(), "backups");
        this.gson = new GsonBuilder().create();

        // Scheduling runs in the constructor and reads the config manager's settings without a
        // null check, so the settings must already be loaded.
        setupAutoBackups();
    }

    private void setupAutoBackups() {
        if (backupTaskId != -1) {
            Bukkit.getScheduler().cancelTask(backupTaskId);
            backupTaskId = -1;
        }

        Settings.BackupSettings settings = plugin.getConfigManager().getSettings().backup_settings;
        if (!settings.enable_auto_backups) return;

        // Converts hours to server ticks at 20 per second, in long arithmetic: 6 hours gives
        // 6*60*60*20 = 432000 ticks. The first run comes one full interval after scheduling, not
        // at startup.
        long intervalTicks = settings.backup_interval_hours * 60L * 60L * 20L;
        if (intervalTicks <= 0) {
            return;
        }

        backupTaskId = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            if (settings.log_to_console) Debug.info("[Backup] Starting scheduled automatic backup...");

            // The backup runs synchronously on the timer's async thread. Purging happens inside
            // the callback, which createBackupSync invokes only when no exception was thrown, so a
            // failed backup never triggers a purge.
            createBackupSync(null, (backupFile) -> {
                if (settings.log_to_console) Debug.info("[Backup] Scheduled backup created successfully: " + backupFile.getName());
                purgeOldBackups(settings.max_backups_to_keep);
            });
        }, intervalTicks, intervalTicks).getTaskId();
    }

    public void purgeOldBackups(int maxToKeep) {
        // A negative limit disables purging, and zero deletes every matching backup.
        if (maxToKeep < 0) return;

        // Only files named backup-*.zip are counted, so custom-named backups without that prefix
        // are never deleted here.
        File[] files = backupsFolder.listFiles((dir, name) -> name.endsWith(".zip") && name.startsWith("backup-"));
        if (files == null || files.length <= maxToKeep) return;

        // Sorts oldest first by modification time, so the first files.length - maxToKeep entries
        // are deleted. For example, 12 files with a limit of 10 removes the two oldest. A failed
        // delete is skipped without a retry.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));

        int toDelete = files.length - maxToKeep;
        for (int i = 0; i < toDelete; i++) {
            if (files[i].delete()) {
                Debug.info("[Backup] Deleted old backup: " + files[i].getName());
            }
        }
    }

    public void createBackupAsync(String customName, Consumer<File> onComplete) {
        Debug.log("[Manager] Creating backup: " +  (customName != null ? customName : "auto"  ));
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> createBackupSync(customName, onComplete));
    }

    public void createBackupSync(String customName, Consumer<File> onComplete) {
        String fileName;
        // A null or blank name falls back to a timestamped name. Otherwise the name is used as
        // given, with .zip appended when missing, so "weekly" becomes weekly.zip.
        if (customName != null && !customName.trim().isEmpty()) {
            fileName = customName;
            if (!fileName.endsWith(".zip")) fileName += ".zip";
        } else {
            // The timestamp has one-second resolution. Two backups started in the same second get
            // the same name, and the second write replaces the first file.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            fileName = "backup-" + timestamp + ".zip";
        }

        File backupFile = new File(backupsFolder, fileName);

        boolean shouldLog = false;
        // The null checks let this method run before settings are loaded; in that case logging
        // stays off.
        if (plugin.getConfigManager() != null && plugin.getConfigManager().getSettings() != null) {
            shouldLog = plugin.getConfigManager().getSettings().backup_settings.log_to_console;
        }

        if (shouldLog) Debug.info("[Backup] Starting backup creation: " + fileName + " ...");

        try (FileOutputStream fos = new FileOutputStream(backupFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            // Only top-level .yml and .json files are stored here, under configs/ with their plain
            // names.
            File[] configFiles = plugin.getDataFolder().listFiles((dir, name) -> name.endsWith(".yml") || name.endsWith(".json"));
            if (configFiles != null) {
                for (File file : configFiles) {
                    zos.putNextEntry(new ZipEntry("configs/" + file.getName()));
                    Files.copy(file.toPath(), zos);
                    zos.closeEntry();
                }
            }

            // Only the direct files of these three folders are stored; nested directories are
            // skipped by the isFile check.
            File[] folderConfigs = new File[] {
                    new File(plugin.getDataFolder(), "langs"),
                    new File(plugin.getDataFolder(), "gladiators"),
                    new File(plugin.getDataFolder(), "teamarenas")
            };

            for (File folder : folderConfigs) {
                if (folder.exists() && folder.isDirectory()) {
                    File[] subFiles = folder.listFiles();
                    if (subFiles != null) {
                        for (File subFile : subFiles) {
                            if (subFile.isFile()) {
                                zos.putNextEntry(new ZipEntry("configs/" + folder.getName() + "/" + subFile.getName()));
                                Files.copy(subFile.toPath(), zos);
                                zos.closeEntry();
                            }
                        }
                    }
                }
            }

            AbstractDatabase db = (AbstractDatabase) plugin.getDatabase();

            try (Connection conn = db.connect()) {
                DatabaseMetaData metaData = conn.getMetaData();

                // Each table the connection's metadata reports as type TABLE becomes its own zip
                // entry, read over a single connection.
                try (ResultSet tables = metaData.getTables(null, null, "%", new String[]{"TABLE"})) {
                    while (tables.next()) {
                        String tableName = tables.getString("TABLE_NAME");

                        zos.putNextEntry(new ZipEntry("tables/" + tableName + ".json"));

                        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + tableName);
                             ResultSet rs = ps.executeQuery()) {

                            // The writer is flushed but never closed, because closing it would
                            // also close the zip stream and end the archive. The flush pushes
                            // buffered characters into the current entry before closeEntry.
                            OutputStreamWriter osw = new OutputStreamWriter(zos);
                            JsonWriter writer = new JsonWriter(osw);

                            ResultSetMetaData rsMeta = rs.getMetaData();
                            int columnCount = rsMeta.getColumnCount();

                            writer.beginArray();
                            while (rs.next()) {
                                writer.beginObject();
                                for (int i = 1; i <= columnCount; i++) {
                                    String colName = rsMeta.getColumnName(i);
                                    Object val = rs.getObject(i);
                                    // SQL NULL columns are left out of the object. On restore, a
                                    // missing key is bound as NULL.
                                    if (val != null) {
                                        writer.name(colName);
                                        // Numbers and booleans keep their JSON types. Every other
                                        // value, such as a timestamp, is written as its toString
                                        // text.
                                        if (val instanceof Number) writer.value((Number) val);
                                        else if (val instanceof Boolean) writer.value((Boolean) val);
                                        else writer.value(val.toString());
                                    }
                                }
                                writer.endObject();
                            }
                            writer.endArray();
                            writer.flush();
                        }
                        zos.closeEntry();
                    }
                }
            }

            if (shouldLog) Debug.info("[Backup] Successfully created backup: " + backupFile.getName());
            // The callback runs on whichever thread ran the backup, which is an async thread when
            // it is started through createBackupAsync.
            if (onComplete != null) onComplete.accept(backupFile);

        } catch (Exception e) {
            // Any failure is logged and the callback is skipped. A partly written zip may be left
            // in the backups folder.
            Debug.severe("Failed to create backup", e);
        }
    }


    public void restoreBackupAsync(File backupFile, Runnable onComplete) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> restoreBackupSync(backupFile, onComplete));
    }

    private void restoreBackupSync(File backupFile, Runnable onComplete) {
        if (!backupFile.exists()) {
            Debug.warn("[Backup] Backup file not found: " + backupFile.getName()); return;
        }

        Settings.BackupSettings.RestoreAction action = plugin.getConfigManager().getSettings().backup_settings.restore_action;

        // The main-thread task is only queued. This thread continues and sleeps one second so the
        // kicks and cache clearing are likely done before rows are written, but it is a fixed
        // delay rather than a wait on that task.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (action == Settings.BackupSettings.RestoreAction.KICK_ALL) {
                String kickMsg = plugin.getConfigManager().getMessages().messages.backup_restore_kick;
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.kickPlayer(Colorize.parseHEX(kickMsg));
                }
            }
            ((AbstractDatabase) plugin.getDatabase()).clearAllCaches();
        });

        try { Thread.sleep(1000); } catch (InterruptedException ignored) {}

        DatabaseType dbType = plugin.getConfigManager().getSettings().database.type;
        AbstractDatabase db = (AbstractDatabase) plugin.getDatabase();

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(backupFile));
             Connection conn = db.connect()) {

            DatabaseMetaData metaData = conn.getMetaData();
            // With autocommit off, all table inserts are committed together at the end. Config
            // files are written to disk immediately and are not part of this transaction.
            conn.setAutoCommit(false);

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();

                // Directory entries are skipped. Subfolders are kept in the path, so
                // configs/langs/en.yml is written to <dataFolder>/langs/en.yml.
                if (name.startsWith("configs/") && !name.endsWith("/")) {
                    String relativePath = name.substring("configs/".length());

                    File targetFile = new File(plugin.getDataFolder(), relativePath);

                    // Skip entries that would be written outside the data folder
                    String dataPath = plugin.getDataFolder().getCanonicalPath() + File.separator;
                    // The trailing separator in dataPath stops a sibling folder whose name merely
                    // begins with the data folder's name from passing this check.
                    if (!targetFile.getCanonicalPath().startsWith(dataPath)) {
                        Debug.warn("[Backup] Skipping entry outside data folder: " + name);
                        continue;
                    }

                    targetFile.getParentFile().mkdirs();

                    try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        // zis.read returns -1 at the end of the current entry, so this loop copies
                        // only that entry.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    continue;
                }

                if (name.startsWith("tables/") && name.endsWith(".json")) {

                    // Strips the prefix and the five characters of ".json", so tables/players.json
                    // gives players.
                    String tableName = name.substring("tables/".length(), name.length() - 5);

                    Set<String> currentColumns = new HashSet<>();
                    // Current column names are lowercased so backup columns match regardless of
                    // case. An empty set is treated as a missing table, and the whole entry is
                    // skipped.
                    try (ResultSet rsCols = metaData.getColumns(null, null, tableName, null)) {
                        while (rsCols.next()) {
                            currentColumns.add(rsCols.getString("COLUMN_NAME").toLowerCase());
                        }
                    }
                    if (currentColumns.isEmpty()) {
                        Debug.warn("[Backup] Table " + tableName + " does not exist in current schema. Skipping.");
                        continue;
                    }

                    // As in the backup, the reader is not closed, because closing it would close
                    // the zip stream before the remaining entries are read.
                    InputStreamReader isr = new InputStreamReader(zis);
                    JsonReader reader = new JsonReader(isr);
                    reader.setLenient(true);

                    // An entry whose content is not a JSON array imports nothing.
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();

                        List<Map<String, String>> batchData = new ArrayList<>();

                        while (reader.hasNext()) {
                            Map<String, String> row = new HashMap<>();
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String col = reader.nextName();
                                // Null values are skipped, which leaves that column out of the
                                // row. nextString also returns numbers as their text, so every
                                // value ends up as a string.
                                if (reader.peek() != JsonToken.NULL) {
                                    String val = reader.peek() == JsonToken.BOOLEAN
                                            ? String.valueOf(reader.nextBoolean())
                                            : reader.nextString();
                                    // Columns that no longer exist in the schema are dropped, so
                                    // backups taken with extra columns still restore.
                                    if (currentColumns.contains(col.toLowerCase())) row.put(col, val);
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();

                            // A row with no matching non-null columns is discarded instead of
                            // being inserted empty.
                            if (!row.isEmpty()) batchData.add(row);

                            // Flushing every 1000 rows keeps memory bounded. Each flush runs
                            // inside the same uncommitted transaction.
                            if (batchData.size() >= 1000) {
                                executeInsertBatch(conn, tableName, batchData, dbType);
                                batchData.clear();
                            }
                        }
                        if (!batchData.isEmpty()) executeInsertBatch(conn, tableName, batchData, dbType);
                        reader.endArray();
                    }
                }
            }

            // The commit is reached only after every entry is processed; an exception jumps past
            // it to the log.
            conn.commit();

            // Unlike the backup callback, this callback is scheduled on the main thread.
            if (onComplete != null) Bukkit.getScheduler().runTask(plugin, onComplete);
            Debug.info("[Backup] Restore complete! It is highly recommended to restart the server.");

        } catch (Exception e) {
            Debug.severe("Failed to restore backup", e);
        }
    }

    private void executeInsertBatch(Connection conn, String table, List<Map<String, String>> rows, DatabaseType dbType) throws SQLException {
        if (rows.isEmpty()) return;

        // The column list is the union of keys across the batch, because rows can differ when
        // nulls were omitted. A row lacking a column gets NULL, since row.get returns null.
        Set<String> allCols = new HashSet<>();
        for (Map<String, String> row : rows) {
            allCols.addAll(row.keySet());
        }
        // The HashSet order is arbitrary, but this single list drives both the SQL column list and
        // the parameter positions, which keeps them aligned.
        List<String> columns = new ArrayList<>(allCols);

        String colsString = String.join(", ", columns);
        String placeholders = columns.stream().map(c -> "?").collect(Collectors.joining(", "));

        String sql;
        // SQLite replaces conflicting rows. Other types use the upsert form, e.g. columns
        // uuid,kills give INSERT INTO players (uuid, kills) VALUES (?, ?) ON DUPLICATE KEY UPDATE
        // uuid=VALUES(uuid), kills=VALUES(kills).
        if (dbType == DatabaseType.SQLITE) {
            sql = "INSERT OR REPLACE INTO " + table + " (" + colsString + ") VALUES (" + placeholders + ")";
        } else {
            String updateString = columns.stream()
                    .map(c -> c + "=VALUES(" + c + ")")
                    .collect(Collectors.joining(", "));
            sql = "INSERT INTO " + table + " (" + colsString + ") VALUES (" + placeholders + ") ON DUPLICATE KEY UPDATE " + updateString;
        }

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (Map<String, String> row : rows) {
                for (int i = 0; i < columns.size(); i++) {
                    // Each value is bound as a string or null, leaving conversion to the column
                    // type to the driver and database.
                    ps.setObject(i + 1, row.get(columns.get(i)));
                }
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }
}
