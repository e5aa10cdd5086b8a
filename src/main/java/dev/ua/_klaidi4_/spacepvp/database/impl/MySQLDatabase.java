/*
 * Reuses the MariaDB setup with the MySQL Connector/J driver and a jdbc:mysql URL. The properties
 * and INSERT IGNORE carry over unchanged.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.sql.Driver;

public class MySQLDatabase extends MariaDBDatabase {

    public MySQLDatabase(SpacePvP plugin, String host, int port, String database, String username, String password) {
        super(plugin, host, port, database, username, password);
    }

    @Override
    protected Driver createDriver() {
        try {
            // This constructor declares SQLException, which is wrapped so the override matches
            // createDriver's signature.
            return new com.mysql.cj.jdbc.Driver();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String url() {
        return "jdbc:mysql://" + host + ":" + port + "/" + database;
    }
}
