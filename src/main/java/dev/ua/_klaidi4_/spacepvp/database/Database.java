package dev.ua._klaidi4_.spacepvp.database;

import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/** Getters block; writes are queued in call order; async reads call back on the main thread. */
public interface Database {

    void initialize() throws Exception;

    /** Finishes queued writes; later calls run on the caller's thread. */
    void close();

    int getPoints(UUID playerId);

    void setPoints(UUID playerId, int points);

    void addTeamWin(UUID playerId);

    void addTeamLoss(UUID playerId);

    int getWinStreak(UUID playerId);

    void setLastIp(UUID playerId, String ip);

    String getLastIp(UUID playerId);

    void loadAllBounties(Consumer<Map<UUID, BountyData>> callback);

    void saveBounty(BountyData data);

    void deleteBounty(UUID targetId);

    void getGlobalDataAsync(String key, Consumer<String> callback);

    void setGlobalData(String key, String value);

    /** One ban per player and mode (replaced); expiresAt 0 = permanent. */
    void saveBan(Ban ban);

    boolean deleteBan(UUID playerId, GameModeType mode);

    /** Expired bans are deleted here. */
    List<Ban> getActiveBans(UUID playerId);

    List<Ban> getActiveIpBans(String ip, GameModeType mode);

    record Ban(UUID playerId, GameModeType mode, BanType type, String ip, String reason,
               String bannedBy, long createdAt, long expiresAt) {

        public boolean isExpired(long now) {
            return expiresAt > 0 && now >= expiresAt;
        }
    }
}
