/*
 * Tracks one party as an insertion-ordered member set, a size limit and a separate leader field.
 * The leader is added as the first member at construction, but setLeader and removeMember never
 * touch each other's state.
 */
package dev.ua._klaidi4_.spacepvp.model.party;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A leader and its members; the leader is a member, first in getMembers() until leadership changes. */
public class Party {

    /**
     * LinkedHashSet keeps join order and ignores a duplicate add, so a member is never counted
     * twice.
     */
    private final Set<UUID> members = new LinkedHashSet<>();
    private final int maxSize;
    private UUID leader;

    public Party(UUID leaderId, int maxSize) {
        this.leader = leaderId;
        this.maxSize = maxSize;
        members.add(leaderId);
    }

    public UUID getLeader() {
        return leader;
    }

    public void setLeader(UUID leaderId) {
        this.leader = leaderId;
    }

    public boolean isLeader(UUID uuid) {
        return leader.equals(uuid);
    }

    public boolean isMember(UUID uuid) {
        return members.contains(uuid);
    }

    public boolean isFull() {
        // Full once the count reaches the limit: with maxSize 4, the fourth member makes it full.
        return members.size() >= maxSize;
    }

    /**
     * Does not consult isFull; checking capacity is left to the caller.
     */
    public void addMember(UUID uuid) {
        members.add(uuid);
    }

    /**
     * Removing the leader leaves the leader field pointing at the removed id.
     */
    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    /**
     * The live set, not a copy.
     */
    public Collection<UUID> getMembers() {
        return members;
    }
}
