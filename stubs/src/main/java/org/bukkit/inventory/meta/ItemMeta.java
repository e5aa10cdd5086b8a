// Stand-in for the Bukkit API (host server).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * Carries only a name, lore and persistent data, unlike the server's ItemMeta interface, which
 * also holds enchantments, item flags and more.
 */
public class ItemMeta implements Cloneable, PersistentDataHolder {
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l) { lore = l == null ? null : new ArrayList<>(l); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    public boolean isEmpty() { return displayName == null && lore == null && pdc.isEmpty(); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.pdc = pdc.copy();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public Map<String, Object> serialize() {
        // The server's map also names the meta kind under "meta-type".
        Map<String, Object> m = new LinkedHashMap<>();
        if (displayName != null) m.put("display-name", displayName);
        if (lore != null) m.put("lore", new ArrayList<>(lore));
        if (!pdc.isEmpty()) m.put("PublicBukkitValues", pdc.serialize());
        return m;
    }

    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> m) {
        if (m.get("display-name") != null) displayName = String.valueOf(m.get("display-name"));
        if (m.get("lore") instanceof List<?> l) lore = new ArrayList<>(l.stream().map(String::valueOf).toList());
        if (m.get("PublicBukkitValues") instanceof Map<?, ?> p) pdc.deserialize((Map<String, Object>) p);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && o.getClass() == getClass() && serialize().equals(m.serialize());
    }

    @Override public int hashCode() { return serialize().hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + serialize(); }
}
