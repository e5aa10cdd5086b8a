/*
 * One constant for each of the three database backends: SQLite, MariaDB and MySQL.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum DatabaseType {
    SQLITE, MARIADB, MYSQL
}
