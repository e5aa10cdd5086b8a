/*
 * Snapshots a player's inventory, armour, health, food, potion effects, game mode and a chosen
 * return location into an immutable record keyed by UUID, and later applies that snapshot back.
 * saveState must run before the player's kit or game mode is changed. restoreState removes the
 * entry as it applies it, so a second call does nothing and a later saveState starts fresh. The
 * map is concurrent, so saves and restores for different players do not interfere.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

// What a player had before a fight (inventory, armour, health, food, effects, game mode, return spot), given back once.
public class PlayerStateManager {

    private final Map<UUID, State> states = new ConcurrentHashMap<>();

    private record State(ItemStack[] contents, ItemStack[] armor, Location location, double health, int food,
                         Collection<PotionEffect> effects, GameMode gameMode) {}

    public PlayerStateManager(SpacePvP plugin) {
    }

    public void saveState(Player p, Location returnLocation) {
        // Item arrays are copied item by item and the location cloned, so changes to the live
        // inventory during the fight do not reach the snapshot; a second save for the same player
        // replaces the first.
        states.put(p.getUniqueId(), new State(copy(p.getInventory().getContents()), copy(p.getInventory().getArmorContents()),
                returnLocation == null ? null : returnLocation.clone(), p.getHealth(), p.getFoodLevel(),
                new ArrayList<>(p.getActivePotionEffects()), p.getGameMode()));
    }

    // Gives back and forgets the saved state (none: does nothing); with teleport, also sends him back.
    public void restoreState(Player p, boolean teleport) {
        State state = states.remove(p.getUniqueId());
        if (state == null) return;
        p.getInventory().setContents(state.contents());
        p.getInventory().setArmorContents(state.armor());
        // Every current effect is removed before the saved ones are added, so an effect gained in
        // the fight does not survive the restore.
        p.getActivePotionEffects().forEach(e -> p.removePotionEffect(e.getType()));
        state.effects().forEach(p::addPotionEffect);
        p.setGameMode(state.gameMode());
        // Clamped to the current maximum because Bukkit's setHealth rejects values above it: 20
        // saved with a maximum of 16 now restores 16.
        p.setHealth(Math.min(state.health(), p.getMaxHealth()));
        p.setFoodLevel(state.food());
        // Burning is cleared outright, since fire ticks are not part of the snapshot.
        p.setFireTicks(0);
        if (teleport && state.location() != null) p.teleport(state.location());
    }

    private static ItemStack[] copy(ItemStack[] items) {
        ItemStack[] result = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            // Empty slots stay null; each item is cloned, so the copy shares no ItemStack with the
            // player.
            result[i] = items[i] == null ? null : items[i].clone();
        }
        return result;
    }
}
