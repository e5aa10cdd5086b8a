/*
 * Points AbstractDatabase at a MariaDB server through a jdbc:mariadb URL built from host, port and
 * database name, with user and password as connection properties. The driver comes from
 * createDriver, which subclasses override to swap it. host, port and database are protected so a
 * subclass can build its own URL.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.sql.Driver;
import java.util.Properties;

/** MariaDB (MySQLDatabase swaps driver and URL). nullDatabaseMeansCurrent: backup metadata stays in this database. */
public class MariaDBDatabase extends AbstractDatabase {
    protected final String host;
    protected final int port;
    protected final String database;
    private final String username;
    private final String password;
    /**
     * This field initializer runs during construction, before the constructor body. An override of
     * createDriver therefore must not read fields of its own subclass.
     */
    private final Driver driver = createDriver();

    public MariaDBDatabase(SpacePvP plugin, String host, int port, String database, String username, String password) {
        super(plugin);
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    protected Driver createDriver() {
        return new org.mariadb.jdbc.Driver();
    }

    @Override
    protected Driver driver() {
        return driver;
    }

    @Override
    protected String url() {
        return "jdbc:mariadb://" + host + ":" + port + "/" + database;
    }

    @Override
    protected Properties properties() {
        Properties props = new Properties();
        props.setProperty("user", username);
        props.setProperty("password", password);
        props.setProperty("nullDatabaseMeansCurrent", "true");
        // Connection attempts give up after 5000 ms, which is 5 seconds.
        props.setProperty("connectTimeout", "5000");
        return props;
    }

    @Override
    protected String insertIgnore() {
        return "INSERT IGNORE";
    }
}
