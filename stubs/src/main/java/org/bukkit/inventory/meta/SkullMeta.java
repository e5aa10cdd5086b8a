// Stand-in for the Bukkit API (host server).
package org.bukkit.inventory.meta;

import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private UUID owner;
    private String ownerName;

    public boolean setOwningPlayer(OfflinePlayer p) {
        owner = p == null ? null : p.getUniqueId();
        ownerName = p == null ? null : p.getName();
        return true;
    }

    @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = super.serialize();
        if (owner != null) m.put("skull-owner", owner + (ownerName == null ? "" : " " + ownerName));
        return m;
    }

    @Override
    public void deserialize(Map<String, Object> m) {
        super.deserialize(m);
        if (m.get("skull-owner") != null) {
            String[] o = String.valueOf(m.get("skull-owner")).split(" ", 2);
            owner = UUID.fromString(o[0]);
            ownerName = o.length > 1 ? o[1] : null;
        }
    }
}
