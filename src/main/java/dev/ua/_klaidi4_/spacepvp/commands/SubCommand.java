package dev.ua._klaidi4_.spacepvp.commands;

import org.bukkit.command.CommandSender;

/**
 * Базовий інтерфейс для підкоманд в системі адміністративних команд та команд гравців.
 * Всі підкоманди повинні реалізовувати цей інтерфейс для забезпечення єдиного інтерфейсу виконання.
 */
public interface SubCommand {
    /**
     * Виконує команду.
     * 
     * @param sender Відправник команди.
     * @param args Аргументи команди (наприклад, назва арени, гравець).
     */
    void execute(CommandSender sender, String[] args);
}
