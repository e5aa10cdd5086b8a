/*
 * Keeps one BountyEntry per currency id for a single target, in a map keyed by that id. setEntry
 * replaces an earlier bounty in the same currency instead of adding to it, and isEmpty reports
 * when the last currency has been removed.
 */
package dev.ua._klaidi4_.spacepvp.model.bounty;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** All bounties on one target, one per currency. */
public class BountyData {

    private final UUID targetId;
    private final Map<String, BountyEntry> entries = new HashMap<>();

    public BountyData(UUID targetId) {
        this.targetId = targetId;
    }

    public UUID getTargetId() {
        return targetId;
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<String, BountyEntry> getEntries() {
        return entries;
    }

    public BountyEntry getEntry(String currencyId) {
        return entries.get(currencyId);
    }

    /**
     * HashMap.put overwrites any entry already stored under currencyId.
     */
    public void setEntry(String currencyId, BountyEntry entry) {
        entries.put(currencyId, entry);
    }

    public void removeEntry(String currencyId) {
        entries.remove(currencyId);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
