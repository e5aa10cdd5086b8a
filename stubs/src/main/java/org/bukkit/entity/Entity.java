// Stand-in for the Bukkit API (host server).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {}
