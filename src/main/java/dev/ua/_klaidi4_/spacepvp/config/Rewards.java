package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * rewards.yml: rewards of the 1v1 modes (random location, arena, cabin). Nothing reads them yet,
 * because no code starts those fights.
 */
@Configuration
public class Rewards {
    @Comment("Actions run for the winner of a 1v1 fight, e.g. \"[message] &aYou won!\"")
    public List<String> win_actions = new ArrayList<>();
}
