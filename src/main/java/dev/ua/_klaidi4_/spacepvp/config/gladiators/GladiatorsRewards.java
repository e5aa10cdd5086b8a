/*
 * Lists the action strings run for the top places of a gladiators event and for every participant
 * still present at its end.
 */
package dev.ua._klaidi4_.spacepvp.config.gladiators;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * gladiators/rewards.yml: actions run through ActionUtils when the event ends
 * ([message], [broadcast], [console], [player], [title], ...). {player} is the player's name.
 */
@Configuration
public class GladiatorsRewards {
    @Comment("Place -> actions for the player who finished there (1 = winner)")
    public Map<Integer, List<String>> rank_rewards = new LinkedHashMap<>();
    /**
     * Wrapped in an ArrayList because List.of is immutable.
     */
    @Comment("Actions for every participant still online at the end")
    public List<String> participation = new ArrayList<>(List.of("[message] &7Thanks for fighting in the gladiators event!"));

    /**
     * Seeds places 1 to 3. The LinkedHashMap keeps that order when written, and each list is an
     * ArrayList so lines can be added to it.
     */
    public GladiatorsRewards() {
        rank_rewards.put(1, new ArrayList<>(List.of("[message] &6You won the gladiators event!")));
        rank_rewards.put(2, new ArrayList<>(List.of("[message] &eYou took second place in the gladiators event!")));
        rank_rewards.put(3, new ArrayList<>(List.of("[message] &eYou took third place in the gladiators event!")));
    }
}
