package dev.ua._klaidi4_.spacepvp.commands;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Базовий інтерфейс для логіки Tab Completion підкоманд.
 */
public interface SubCompleter {
    /**
     * Надає підказки для автодоповнення.
     * 
     * @param sender Відправник команди.
     * @param args Поточні аргументи команди (останній елемент - те, що користувач зараз вводить).
     * @return Список доступних опцій або пустий список.
     */
    List<String> complete(CommandSender sender, String[] args);
}
