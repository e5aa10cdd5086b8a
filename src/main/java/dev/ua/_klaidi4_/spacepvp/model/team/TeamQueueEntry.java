package dev.ua._klaidi4_.spacepvp.model.team;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A party waiting in the team queue: leader, members as they joined, format name as typed (size checked before). */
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
