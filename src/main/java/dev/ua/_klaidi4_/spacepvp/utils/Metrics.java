package dev.ua._klaidi4_.spacepvp.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/** bStats-shaped metrics kept local: charts are registered, nothing is sent. */
public class Metrics {
    private final List<CustomChart> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin, int serviceId) {
    }

    public void addCustomChart(CustomChart chart) {
        charts.add(chart);
    }

    public abstract static class CustomChart {
        protected final String chartId;

        protected CustomChart(String chartId) {
            this.chartId = chartId;
        }

        protected abstract String getValue();
    }

    public static class SimplePie extends CustomChart {
        private final Callable<String> supplier;

        public SimplePie(String chartId, Callable<String> supplier) {
            super(chartId);
            this.supplier = supplier;
        }

        @Override
        protected String getValue() {
            try {
                return supplier.call();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
