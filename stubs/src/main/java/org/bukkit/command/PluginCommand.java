// Stand-in for the Bukkit API (host server): a command declared in a plugin's plugin.yml.
package org.bukkit.command;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
        this.executor = owner;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owner : executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws a CommandException here and tests the sender's permission next; this stub
        // messages the sender instead and checks no permission at all.
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
            return false;
        }
        boolean ok;
        try {
            ok = executor.onCommand(sender, this, label, args);
        } catch (Throwable t) {
            owner.getServer().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + owner.getName(), t);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            return false;
        }
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> result = null;
        try {
            if (completer != null) result = completer.onTabComplete(sender, this, alias, args);
            if (result == null && executor instanceof TabCompleter tc) result = tc.onTabComplete(sender, this, alias, args);
        } catch (Throwable t) {
            owner.getServer().getLogger().log(Level.SEVERE, "Unhandled exception during tab completion for command '/" + alias + "' in plugin " + owner.getName(), t);
            return List.of();
        }
        return result == null ? super.tabComplete(sender, alias, args) : result;
    }
}
