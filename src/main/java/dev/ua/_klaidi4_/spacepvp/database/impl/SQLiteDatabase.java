/*
 * Stores everything in one SQLite file at the config's sqlite_file path, resolved against the
 * plugin data folder once in the constructor. initialize creates any missing parent folders before
 * creating the tables.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.io.File;
import java.sql.Driver;
import java.util.Properties;

/** SQLite file in the data folder; WAL and a busy timeout let a restore write beside the plugin. */
public class SQLiteDatabase extends AbstractDatabase {
    private final File file;
    private final Driver driver = new org.sqlite.JDBC();

    public SQLiteDatabase(SpacePvP plugin) {
        super(plugin);
        this.file = new File(plugin.getDataFolder(), plugin.getConfigManager().getSettings().database.sqlite_file);
    }

    @Override
    public void initialize() throws Exception {
        file.getParentFile().mkdirs();
        super.initialize();
    }

    @Override
    protected Driver driver() {
        return driver;
    }

    @Override
    protected String url() {
        return "jdbc:sqlite:" + file.getAbsolutePath();
    }

    @Override
    protected Properties properties() {
        Properties props = new Properties();
        props.setProperty("journal_mode", "WAL");
        // The value is in milliseconds, so a locked database is retried for up to 10 seconds
        // before the statement fails.
        props.setProperty("busy_timeout", "10000");
        return props;
    }

    @Override
    protected String insertIgnore() {
        return "INSERT OR IGNORE";
    }
}
