// Stand-in for the bStats statistics service (served bstats-bukkit 3.x lacks the nested Metrics.SimplePie onEnable calls).
package dev.ua._klaidi4_.spacepvp.utils;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/** bStats-shaped metrics kept local: nothing is collected or sent. */
public class Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
    }

    public void addCustomChart(SimplePie chart) {
    }

    public static class SimplePie {
        public SimplePie(String chartId, Callable<String> supplier) {
        }
    }
}
