package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import org.bukkit.event.Listener;

// No handlers: no cabin fight is ever started.
public class CabinsListener implements Listener {

    public CabinsListener(SpacePvP plugin) {
    }
}
