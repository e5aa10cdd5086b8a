// Stand-in for the Bukkit API (host server): a scoreboard team (entries are player names).
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, COLLISION_RULE }
    public enum OptionStatus { ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM }

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private ChatColor color = ChatColor.RESET;
    private boolean friendlyFire = true;

    Team(Scoreboard board, String name) { this.board = board; this.name = name; }

    public String getName() { return name; }
    public void setColor(ChatColor c) { color = c; }
    public void setAllowFriendlyFire(boolean b) { friendlyFire = b; }
    public void setOption(Option o, OptionStatus s) { options.put(o, s); }
    public int getSize() { return entries.size(); }

    /** An entry is in one team of a scoreboard at a time. */
    public void addEntry(String entry) {
        for (Team t : board.teams.values()) t.entries.remove(entry);
        entries.add(entry);
    }
}
