// Stand-in for the Bukkit API (host server): a team name is used once per scoreboard.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Scoreboard {
    private final Set<String> teams = new HashSet<>();

    public Team registerNewTeam(String name) {
        if (!teams.add(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        return new Team();
    }

}
