/*
 * Supplies tab completions for /spacepvp. For the first word it builds, in a fixed order, the
 * subcommand names the sender holds a permission for, then narrows them by the typed prefix. For
 * later words it hands the whole args array to the SubCompleter registered under args[0] and
 * narrows that result by the last word. Senders without the base admin permission get no
 * suggestions at all. Subcommands with no registered completer, such as reload, help and setlobby,
 * offer nothing past the first word.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.AdminBountyCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.AdminPartyCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.ArenaCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.BackupCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.BansCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.CabinsCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.CustomItemsCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.GladiatorsCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.KitCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.PointsCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.TeamArenaCompleter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TabCompleter для адмін-команди /spacepvp.
 * Визначає доступні підкоманди на основі прав гравця.
 */
public class AdminCompleter implements TabCompleter {
    private final SpacePvP plugin;
    /**
     * Maps each lowercase subcommand name to its completer; the ban names share one BansCompleter
     * instance, which receives args[0] to tell them apart.
     */
    private final Map<String, SubCompleter> completers = new HashMap<>();

    public AdminCompleter(SpacePvP plugin) {
        this.plugin = plugin;
        registerCompleters();
    }

    private void registerCompleters() {
        completers.put("points", new PointsCompleter());
        completers.put("arena", new ArenaCompleter(plugin));
        completers.put("teamarena", new TeamArenaCompleter(plugin));
        completers.put("cabins", new CabinsCompleter(plugin));
        completers.put("kit", new KitCompleter(plugin));
        completers.put("customitems", new CustomItemsCompleter(plugin));
        completers.put("gladiators", new GladiatorsCompleter(plugin));
        completers.put("party", new AdminPartyCompleter());
        completers.put("backup", new BackupCompleter(plugin));
        completers.put("bounty", new AdminBountyCompleter());
        
        // Зареєструємо єдиний обробник для всіх команд бану
        BansCompleter bansCompleter = new BansCompleter(plugin);
        completers.put("ban", bansCompleter);
        completers.put("ipban", bansCompleter);
        completers.put("unban", bansCompleter);
        completers.put("checkban", bansCompleter);
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (!sender.hasPermission("spacepvp.command.spacepvp")) {
            // An empty list, rather than null, suppresses suggestions, since Bukkit treats a null
            // return as a request for its default player-name completion.
            return Collections.emptyList();
        }

        if (args.length == 1) {
            // The order of the calls below is the order shown to the user; e.g. with every
            // permission, typing ba yields backup then ban.
            List<String> suggestions = new ArrayList<>();
            addIfPerm(sender, suggestions, "spacepvp.command.reload", "reload");
            addIfPerm(sender, suggestions, "spacepvp.command.adminhelp", "help");
            addIfPerm(sender, suggestions, "spacepvp.command.points", "points");
            addIfPerm(sender, suggestions, "spacepvp.command.arena", "arena");
            addIfPerm(sender, suggestions, "spacepvp.command.teamarena", "teamarena");
            addIfPerm(sender, suggestions, "spacepvp.command.gladiators", "gladiators");
            addIfPerm(sender, suggestions, "spacepvp.command.setlobby", "setlobby");
            addIfPerm(sender, suggestions, "spacepvp.command.cabins", "cabins");
            addIfPerm(sender, suggestions, "spacepvp.command.kit", "kit");
            addIfPerm(sender, suggestions, "spacepvp.command.customitems", "customitems");
            addIfPerm(sender, suggestions, "spacepvp.command.adminparty", "party");
            addIfPerm(sender, suggestions, "spacepvp.command.backup", "backup");
            addIfPerm(sender, suggestions, "spacepvp.command.bounty.admin", "bounty");
            addIfPerm(sender, suggestions, "spacepvp.command.ban", "ban");
            addIfPerm(sender, suggestions, "spacepvp.command.ipban", "ipban");
            addIfPerm(sender, suggestions, "spacepvp.command.unban", "unban");
            addIfPerm(sender, suggestions, "spacepvp.command.checkban", "checkban");
            
            // Here args[0] is the partial word being typed.
            return filter(suggestions, args[0]);
        }

        // Reached with two or more words; the completer receives every word, including the
        // subcommand name at args[0].
        SubCompleter completer = completers.get(args[0].toLowerCase());
        if (completer != null) {
            // Only the last word is used for filtering, e.g. for ban Ste, only suggestions
            // starting with ste, ignoring case, survive.
            return filter(completer.complete(sender, args), args[args.length - 1]);
        }

        // Unknown subcommands and those without a completer end here.
        return Collections.emptyList();
    }

    private void addIfPerm(CommandSender sender, List<String> list, String perm, String val) {
        // Each candidate is gated by its own permission node, which may differ from the subcommand
        // name; e.g. bounty needs spacepvp.command.bounty.admin and party needs
        // spacepvp.command.adminparty.
        if (sender.hasPermission(perm)) list.add(val);
    }

    private List<String> filter(List<String> list, String arg) {
        // A null or empty list from a completer becomes an empty list, so this method never
        // returns null.
        if (list == null || list.isEmpty()) return Collections.emptyList();
        
        // Prefix matching ignores case on both sides but keeps the original spelling in the
        // result; an empty arg matches every entry.
        String lowerArg = arg.toLowerCase();
        List<String> result = new ArrayList<>();
        
        for (String s : list) {
            if (s.toLowerCase().startsWith(lowerArg)) {
                result.add(s);
            }
        }
        return result;
    }
}
