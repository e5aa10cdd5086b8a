// Stand-in for the Bukkit API (host server): the sound names the config defaults use (valueOf works on these).
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT, ENTITY_ENDER_DRAGON_GROWL, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_HURT, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, UI_TOAST_CHALLENGE_COMPLETE
}
