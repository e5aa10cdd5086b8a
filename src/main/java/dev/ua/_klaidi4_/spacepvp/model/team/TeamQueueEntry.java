package dev.ua._klaidi4_.spacepvp.model.team;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One party waiting in the team queue for a format: its leader, its members (leader included) as
 * they were when it joined, the format name as typed. The team size
 * is checked by the queue before the entry is made, so it is not kept.
 */
public class TeamQueueEntry {

    private final UUID leaderId;
    private final Set<UUID> members;
    private final String formatName;

    public TeamQueueEntry(UUID leaderId, Collection<UUID> members, String formatName, int teamSize) {
        this.leaderId = leaderId;
        this.members = new LinkedHashSet<>(members);
        this.formatName = formatName;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public String getFormatName() {
        return formatName;
    }

    public int size() {
        return members.size();
    }
}
