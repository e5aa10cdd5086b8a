package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import org.bukkit.event.Listener;

// No handlers: no arena fight is ever started.
public class ArenaListener implements Listener {

    public ArenaListener(SpacePvP plugin) {
    }
}
