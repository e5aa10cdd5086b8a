package dev.ua._klaidi4_.spacepvp.config.teamarenas;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * teamarenas/party.yml. ignored_players is saved whenever a player toggles /pvp party ignore.
 */
@Configuration
public class PartySettings {
    public int max_party_size = 4;
    public int invite_expiration_seconds = 60;
    @Comment("Players who do not receive party invites")
    public Set<UUID> ignored_players = new LinkedHashSet<>();
}
