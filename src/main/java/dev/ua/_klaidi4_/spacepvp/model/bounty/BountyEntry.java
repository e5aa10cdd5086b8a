package dev.ua._klaidi4_.spacepvp.model.bounty;

import java.util.UUID;

/** One bounty in one currency. expireTime is epoch milliseconds, or 0 when it never expires. */
public class BountyEntry {

    private final UUID setterId;
    private final double amount;
    private final long expireTime;

    public BountyEntry(UUID setterId, double amount, long expireTime) {
        this.setterId = setterId;
        this.amount = amount;
        this.expireTime = expireTime;
    }

    public UUID getSetterId() {
        return setterId;
    }

    public double getAmount() {
        return amount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired(long now) {
        return expireTime > 0 && now >= expireTime;
    }
}
