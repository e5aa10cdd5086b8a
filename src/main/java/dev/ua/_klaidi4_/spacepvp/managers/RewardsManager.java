package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

// Only constructed: no member is used.
public class RewardsManager {

    public RewardsManager(SpacePvP plugin) {
    }
}
