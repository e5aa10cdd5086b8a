// Stand-in for the Bukkit API (host server): a scoreboard team; nothing reads its settings here.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }
    public enum OptionStatus { ALWAYS }

    Team() {}

    public void setColor(ChatColor c) {}
    public void setAllowFriendlyFire(boolean b) {}
    public void setOption(Option o, OptionStatus s) {}
    public void addEntry(String entry) {}
}
