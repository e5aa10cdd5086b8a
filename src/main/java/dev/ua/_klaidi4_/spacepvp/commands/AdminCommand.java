/*
 * Routes the /spacepvp admin command to subcommand handlers kept in a map with lowercase keys,
 * which the constructor fills once. onCommand checks the base admin permission and then looks up
 * args[0] in lowercase. For senders that are not players, it lets the call through only if that
 * name is in the console whitelist. Each handler receives the full args array, so args[0] still
 * holds the subcommand name. A missing or unknown subcommand shows the admin usage lines from the
 * messages config instead of an error.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.AdminBountySubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.AdminHelpSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.AdminPartySubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.ArenasSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.BackupSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.BansSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.CabinsSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.CustomItemsSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.GladiatorsSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.KitSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.PointsSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.ReloadSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.SetLobbySubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.TeamArenasSubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AdminCommand implements CommandExecutor {
    private final SpacePvP plugin;
    /**
     * Keys are the lowercase names users type, and several keys may share one handler instance, as
     * the ban commands do.
     */
    private final Map<String, SubCommand> subCommands = new HashMap<>();
    
    // Whitelist команд, які можна виконувати з консолі
    private final Set<String> ALLOWED_CONSOLE_COMMANDS = Set.of(
        "reload", "help", "ban", "ipban", "unban", "checkban",
        "points", "gladiators", "kit", "customitems", "teamarena", "party", "backup"
    );

    /**
     * Registration runs in the constructor, so the map is complete before any onCommand call on
     * this instance.
     */
    public AdminCommand(SpacePvP plugin) {
        this.plugin = plugin;
        registerSubCommands();
    }

    private void registerSubCommands() {
        subCommands.put("reload", new ReloadSubCommand(plugin));
        subCommands.put("points", new PointsSubCommand(plugin));
        subCommands.put("arena", new ArenasSubCommand(plugin));
        subCommands.put("teamarena", new TeamArenasSubCommand(plugin));
        subCommands.put("setlobby", new SetLobbySubCommand(plugin));
        subCommands.put("cabins", new CabinsSubCommand(plugin));
        subCommands.put("kit", new KitSubCommand(plugin));
        subCommands.put("customitems", new CustomItemsSubCommand(plugin));
        subCommands.put("gladiators", new GladiatorsSubCommand(plugin));
        subCommands.put("party", new AdminPartySubCommand(plugin));
        subCommands.put("help", new AdminHelpSubCommand(plugin));
        subCommands.put("backup", new BackupSubCommand(plugin));
        subCommands.put("bounty", new AdminBountySubCommand(plugin));
        
        // Зареєструємо єдиний обробник для всіх команд бану
        BansSubCommand bansCmd = new BansSubCommand(plugin);
        // The four ban keys map to the same object, so that handler can only tell ban, ipban,
        // unban and checkban apart by reading args[0].
        subCommands.put("ban", bansCmd);
        subCommands.put("ipban", bansCmd);
        subCommands.put("unban", bansCmd);
        subCommands.put("checkban", bansCmd);
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Перевірка дозволу (потрібна для всіх адмін команд)
        if (!sender.hasPermission("spacepvp.command.spacepvp")) {
            // Only the base permission is checked in this method; the per-subcommand permission
            // nodes that AdminCompleter uses for suggestions are not consulted here.
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return true;
        }
        
        // Якщо передані підкоманди
        if (args.length > 0) {
            // Lowercasing makes the lookup case-insensitive, e.g. /spacepvp ReLoad finds the
            // reload handler.
            String subCommandName = args[0].toLowerCase();
            SubCommand subCommand = subCommands.get(subCommandName);
            
            if (subCommand != null) {
                // This is logged before the console check, so a console call that is then refused
                // is still recorded.
                Debug.log("Admin " + sender.getName() + " executed command: /spacepvp " + String.join(" ", args));
                
                // Перевірка: чи може команда виконуватись з консолі
                if (!(sender instanceof Player)) {
                    // Console senders reach only whitelisted names; e.g. arena, setlobby, cabins
                    // or bounty sent from the console get the only_player message and their
                    // handler never runs.
                    if (ALLOWED_CONSOLE_COMMANDS.contains(subCommandName)) {
                        subCommand.execute(sender, args);
                        return true;
                    } else {
                        sender.sendMessage(plugin.getConfigManager().getMessages().messages.only_player);
                        return true;
                    }
                }
                
                // Players skip the whitelist and may run every registered subcommand.
                subCommand.execute(sender, args);
                return true;
            }
        }
        
        // Якщо підкоманда не знайдена або не передана - показуємо головне меню адміністратора
        sendAdminHelp(sender);
        // Always returns true, so Bukkit never prints the plugin.yml usage text; help is sent by
        // this class instead.
        return true;
    }
    
    private void sendAdminHelp(CommandSender sender) {
        // Each configured admin_main line is colour-parsed and sent as its own message; an empty
        // list sends nothing.
        plugin.getConfigManager().getMessages().usage.admin_main.forEach(line -> 
            sender.sendMessage(Colorize.parseHEX(line)));
    }
}
