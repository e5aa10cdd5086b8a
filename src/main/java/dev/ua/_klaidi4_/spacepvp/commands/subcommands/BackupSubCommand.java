/*
 * Handles the backup subcommand, where args[1] picks create, list or restore and args[0] is not
 * read. It first checks the permission and that the plugin has a BackupManager. Create and restore
 * pass the work to the manager's async methods and report back through callbacks. List reads the
 * backups folder under the plugin data folder directly. Every reply comes from the configured
 * messages and passes through Colorize.parseHEX.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.managers.BackupManager;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;

import org.bukkit.command.CommandSender;

public class BackupSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public BackupSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.backup")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        // args[0] is the subcommand word itself, so fewer than two arguments means no action was
        // given and the usage lines are shown instead.
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }

        BackupManager backupManager = plugin.getBackupManager();
        if (backupManager == null) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_not_initialized));
            return;
        }

        String action = args[1].toLowerCase();

        if (action.equals("create")) {
            // A third argument becomes the backup name; without it null is passed on to the
            // manager.
            String customName = (args.length > 2) ? args[2] : null;
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_creation_started));
            // The completion message is only sent from this callback, which receives the created
            // file whose name fills the {filename} placeholder.
            backupManager.createBackupAsync(customName, backupFile -> {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_created
                        .replace("{filename}", backupFile.getName())));
            });

        } else if (action.equals("list")) {
            File folder = new File(plugin.getDataFolder(), "backups");
            if (!folder.exists()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_list_empty));
                return;
            }
            // Only names ending in .zip are listed; listFiles returns null when the folder cannot
            // be read, and that case is treated like an empty folder.
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".zip"));
            if (files == null || files.length == 0) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_list_empty));
                return;
            }
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_list_header));
            // Entries appear in the order listFiles returns them, which is not guaranteed to be
            // sorted.
            for (File file : files) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_list_format
                        .replace("{filename}", file.getName())));
            }

        } else if (action.equals("restore")) {
            if (args.length < 3) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_restore_usage));
                return;
            }
            String filename = args[2];
            // The extension is optional on input, so "daily" and "daily.zip" both resolve to
            // backups/daily.zip.
            if (!filename.endsWith(".zip")) {
                filename += ".zip";
            }
            File backupFile = new File(new File(plugin.getDataFolder(), "backups"), filename);
            if (!backupFile.exists()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_not_found
                        .replace("{filename}", backupFile.getName())));
                return;
            }

            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_restore_started
                    .replace("{filename}", backupFile.getName())));

            // The success log and message are produced only inside the completion callback, not
            // when the restore is started.
            backupManager.restoreBackupAsync(backupFile, () -> {
                Debug.info("Restore from " + backupFile.getName() + " completed successfully.");
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.backup_restore_successful
                        .replace("{filename}", backupFile.getName())));
            });

        } else {
            sendHelp(sender);
        }
    }

    /**
     * Prints each configured backup usage line; used for a missing or unknown action.
     */
    private void sendHelp(CommandSender sender) {
        plugin.getConfigManager().getMessages().usage.backup.forEach(line ->
                sender.sendMessage(Colorize.parseHEX(line))
        );
    }
}
