// Stand-in for the AntiRelog (Leymooo) plugin class: its PvP manager.
package ru.leymooo.antirelog;

import org.bukkit.plugin.java.JavaPlugin;

import ru.leymooo.antirelog.manager.PvPManager;

public class Antirelog extends JavaPlugin {

    private final PvPManager pvpManager = new PvPManager(this);

    public PvPManager getPvpManager() {
        return pvpManager;
    }
}
