/*
 * Keeps player bounties in several currencies and pays them out, along with a shared "piggy bank"
 * that collects the tax taken from each payout. Setting a bounty withdraws from the setter through
 * an EconomyProvider and stores one BountyEntry per currency in a BountyData keyed by the target's
 * UUID. Each change is written to the plugin database, and open bounty menus are refreshed. A
 * bounty is paid out either on the kill or when a tagged head item is turned in, and both routes
 * go through claimAllBounties. A repeating task refunds expired entries to their setters, and the
 * piggy bank is either broken at random on a claim or forced open, followed by a cooldown.
 */
package dev.ua._klaidi4_.spacepvp.managers.bounty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.BountiesConfig;
import dev.ua._klaidi4_.spacepvp.enums.BreakMethod;
import dev.ua._klaidi4_.spacepvp.enums.ClaimMethod;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.guis.GUIBounties;
import dev.ua._klaidi4_.spacepvp.managers.bounty.economy.EconomyProvider;
import dev.ua._klaidi4_.spacepvp.managers.bounty.economy.PlayerPointsEconomyProvider;
import dev.ua._klaidi4_.spacepvp.managers.bounty.economy.PointsEconomyProvider;
import dev.ua._klaidi4_.spacepvp.managers.bounty.economy.VaultEconomyProvider;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyData;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyEntry;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

public class BountyManager {

    private final SpacePvP plugin;
    /**
     * Registered currencies keyed by their lowercased command name. Lookups by the stored currency
     * key go through getProviderByIdentifier instead, which matches provider identifiers.
     */
    private final Map<String, EconomyProvider> providers = new HashMap<>();
    /**
     * One record per bounty target. It is concurrent because the database load callback and the
     * main-thread code both write to it.
     */
    private final Map<UUID, BountyData> activeBounties = new ConcurrentHashMap<>();
    /**
     * Tax collected per currency identifier, waiting to be paid out in one piggy bank break. It is
     * persisted as JSON under "bounty_piggy_bank".
     */
    private final Map<String, Double> piggyBank = new HashMap<>();
    private String lastPiggyBankLooter = null;
    /**
     * Epoch milliseconds until which tax is not collected and breaks are refused. 0 means no
     * cooldown, because the current time is always past it.
     */
    private long piggyBankCooldownEnd = 0;

    private final NamespacedKey headKey;

    public BountyManager(SpacePvP plugin) {
        this.plugin = plugin;
        // The key under which createBountyHead stores the target UUID on a head item. isBountyHead
        // and processHeadClaim read it back.
        this.headKey = new NamespacedKey(plugin, "bounty_target_uuid");
        // Providers are set up before the asynchronous loads start, so the expiration task can
        // refund entries that arrive from storage.
        setupProviders();
        startExpirationTask();

        // All four loads are asynchronous, so the maps and fields can be empty or default until
        // their callbacks run. A record created in the meantime keeps its entries, gets the stored
        // ones it lacks, and is saved again.
        plugin.getDatabase().loadAllBounties(loaded -> loaded.forEach((id, stored) -> {
            BountyData current = activeBounties.putIfAbsent(id, stored);
            if (current == null) return;
            stored.getEntries().forEach(current.getEntries()::putIfAbsent);
            plugin.getDatabase().saveBounty(current);
        }));

        // A missing, empty or unparseable value leaves the piggy bank empty. Parse errors are
        // swallowed.
        plugin.getDatabase().getGlobalDataAsync("bounty_piggy_bank", json -> {
            if (json != null && !json.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Map<String, Double>>(){}.getType();
                    Map<String, Double> loaded = gson.fromJson(json, type);
                    if (loaded != null) piggyBank.putAll(loaded);
                } catch (Exception ignored) {}
            }
        });

        plugin.getDatabase().getGlobalDataAsync("piggy_bank_last_looter", name -> {
            if (name != null && !name.isEmpty()) lastPiggyBankLooter = name;
        });

        // Stored as a decimal string of epoch milliseconds by forceBreakPiggyBank. A bad value
        // keeps the default of 0.
        plugin.getDatabase().getGlobalDataAsync("piggy_bank_cooldown", cooldownStr -> {
            if (cooldownStr != null && !cooldownStr.isEmpty()) {
                try {
                    piggyBankCooldownEnd = Long.parseLong(cooldownStr);
                } catch (NumberFormatException ignored) {}
            }
        });
    }

    /**
     * Only the points currency is registered on its enabled flag alone. Vault and PlayerPoints
     * also need their plugin installed and a provider that reports itself available. If two
     * currencies share a command name, the later put replaces the earlier one, so PlayerPoints
     * wins over Vault and Vault over points.
     */
    private void setupProviders() {
        BountiesConfig config = plugin.getConfigManager().getBountiesConfig();

        if (config.economy.points.enabled)
            providers.put(config.economy.points.command_name.toLowerCase(), new PointsEconomyProvider(plugin.getPointsManager(), config.economy.points.format, config.economy.points.display_format));
        if (config.economy.vault.enabled && Bukkit.getPluginManager().getPlugin("Vault") != null) {
            VaultEconomyProvider vaultProvider = new VaultEconomyProvider(config.economy.vault.display_format, config.economy.vault.format);
            if (vaultProvider.isAvailable())
                providers.put(config.economy.vault.command_name.toLowerCase(), vaultProvider);
        }
        if (config.economy.playerpoints.enabled && Bukkit.getPluginManager().getPlugin("PlayerPoints") != null) {
            PlayerPointsEconomyProvider ppProvider = new PlayerPointsEconomyProvider(config.economy.playerpoints.display_format, config.economy.playerpoints.format);
            if (ppProvider.isAvailable())
                providers.put(config.economy.playerpoints.command_name.toLowerCase(), ppProvider);
        }

    }

    public EconomyProvider getProvider(String commandName) {
        return providers.get(commandName.toLowerCase());
    }

    public Collection<EconomyProvider> getProviders() {
        return providers.values();
    }

    public Map<UUID, BountyData> getActiveBounties() {
        return activeBounties;
    }

    /**
     * Validation runs in this order: currency exists, no bounty in this currency on the target
     * yet, amount within limits, setter can pay. Only after all of these pass is the money
     * withdrawn and the entry stored.
     */
    public void addBounty(Player setter, Player target, String currencyCommandName, double amount) {
        EconomyProvider provider = getProvider(currencyCommandName);
        if (provider == null) {
            setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_currency_not_available));
            return;
        }

        String currencyKey = provider.getIdentifier();
        // The record is created before the checks below. A rejected call can therefore leave a
        // record with no entries, which the timer task removes once isEmpty reports it empty.
        BountyData data = activeBounties.computeIfAbsent(target.getUniqueId(), BountyData::new);
        // Only one bounty per currency per target is allowed. A second setter must wait until the
        // first entry is claimed or expires.
        if (data.getEntry(currencyKey) != null) {
            setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_already_exists));
            return;
        }

        BountiesConfig config = plugin.getConfigManager().getBountiesConfig();
        double minAllowed = 0;
        double maxAllowed = Double.MAX_VALUE;

        // Limits are chosen by matching the command name against each enabled currency, in the
        // same order as setupProviders. If nothing matches, the range stays 0 to Double.MAX_VALUE.
        // Example: with a points min_bounty of 100, an amount of 50 fails the next check and {min}
        // shows 100 in the points format.
        if (config.economy.points.enabled && config.economy.points.command_name.equalsIgnoreCase(currencyCommandName)) {
            minAllowed = config.economy.points.min_bounty;
            maxAllowed = config.economy.points.max_bounty;
        } else if (config.economy.vault.enabled && config.economy.vault.command_name.equalsIgnoreCase(currencyCommandName)) {
            minAllowed = config.economy.vault.min_bounty;
            maxAllowed = config.economy.vault.max_bounty;
        } else if (config.economy.playerpoints.enabled && config.economy.playerpoints.command_name.equalsIgnoreCase(currencyCommandName)) {
            minAllowed = config.economy.playerpoints.min_bounty;
            maxAllowed = config.economy.playerpoints.max_bounty;
        }

        if (amount < minAllowed) {
            setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_min_limit.replace("{min}", provider.format(minAllowed))));
            if (plugin.getConfigManager().getSounds().bounty_error_enabled) {
                plugin.getSoundUtils().playSound(setter, plugin.getConfigManager().getSounds().bounty_error_sound);
            }
            return;
        }

        if (amount > maxAllowed) {
            setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_max_limit.replace("{max}", provider.format(maxAllowed))));
            if (plugin.getConfigManager().getSounds().bounty_error_enabled) {
                plugin.getSoundUtils().playSound(setter, plugin.getConfigManager().getSounds().bounty_error_sound);
            }
            return;
        }

        if (!provider.hasEnough(setter, amount)) {
            setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_not_enough_funds));
            if (plugin.getConfigManager().getSounds().bounty_error_enabled) {
                plugin.getSoundUtils().playSound(setter, plugin.getConfigManager().getSounds().bounty_error_sound);
            }
            return;
        }

        // The withdrawal happens before the entry is saved and comes after the hasEnough check. A
        // failure in between would leave the setter charged.
        provider.withdraw(setter, amount);

        long expireTime = 0;
        if (config.expiration.enabled) {
            // Example: expire_time_minutes 30 gives now plus 1,800,000 ms. With expiration
            // disabled the entry keeps an expire time of 0.
            expireTime = System.currentTimeMillis() + (config.expiration.expire_time_minutes * 60000L);
        }

        BountyEntry entry = new BountyEntry(setter.getUniqueId(), amount, expireTime);
        data.setEntry(currencyKey, entry);

        // The entry is written to the database and the menus are refreshed before any messages go
        // out.
        plugin.getDatabase().saveBounty(data);
        GUIBounties.updateAll();

        // The prefix is empty when the LuckPerms hook is off. Display names fall back to plain
        // names when the player is not online.
        String setterPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(setter) : "";
        String setterDisplay = setter.isOnline() && setter.getPlayer() != null ? setter.getPlayer().getDisplayName() : setter.getName();
        String targetPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(target) : "";
        String targetName = target.getName() != null ? target.getName() : "Unknown";
        String targetDisplay = target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : targetName;

        setter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_set_success
                .replace("{target_prefix}", targetPrefix)
                .replace("{target_name}", targetName)
                .replace("{target_displayname}", targetDisplay)
                .replace("{amount}", provider.format(amount))
                .replace("{currency}", currencyKey)));

        if (plugin.getConfigManager().getSounds().bounty_set_enabled) {
            plugin.getSoundUtils().playSound(setter, plugin.getConfigManager().getSounds().bounty_set_sound);
        }

        // Each configured line is broadcast separately, so an empty list sends no broadcast.
        for (String line : plugin.getConfigManager().getMessages().messages.bounty_broadcast_set) {
            Bukkit.broadcastMessage(Colorize.parseHEX(line
                    .replace("{setter_prefix}", setterPrefix)
                    .replace("{setter_name}", setter.getName())
                    .replace("{setter_displayname}", setterDisplay)
                    .replace("{target_prefix}", targetPrefix)
                    .replace("{target_name}", targetName)
                    .replace("{target_displayname}", targetDisplay)
                    .replace("{amount}", provider.format(amount))
                    .replace("{currency}", currencyKey)));
        }
    }

    /**
     * Nothing happens unless bounties are enabled, the kill's mode is allowed in the config, and
     * the victim has at least one entry.
     */
    public void handleDeath(Player victim, Player killer, GameModeType mode) {
        BountiesConfig config = plugin.getConfigManager().getBountiesConfig();
        if (!config.enabled) return;

        boolean modeAllowed = false;
        if (mode == GameModeType.RANDOM && config.allowed_modes.random_location) modeAllowed = true;
        if (mode == GameModeType.ARENA && config.allowed_modes.arenas) modeAllowed = true;
        if (mode == GameModeType.CABIN && config.allowed_modes.cabins) modeAllowed = true;
        if (mode == GameModeType.GLADIATORS && config.allowed_modes.gladiators) modeAllowed = true;

        if (!modeAllowed) return;

        BountyData data = activeBounties.get(victim.getUniqueId());
        if (data == null || data.isEmpty()) return;

        // If the killer set even one of the victim's entries, the whole claim is refused,
        // including entries set by others.
        if (config.prevent_setter_claim) {
            boolean isSetter = false;
            for (BountyEntry entry : data.getEntries().values()) {
                if (entry.getSetterId().equals(killer.getUniqueId())) {
                    isSetter = true;
                    break;
                }
            }
            if (isSetter) {
                killer.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_cannot_claim_own));
                if (plugin.getConfigManager().getSounds().bounty_error_enabled) {
                    plugin.getSoundUtils().playSound(killer, plugin.getConfigManager().getSounds().bounty_error_sound);
                }
                return;
            }
        }

        String killerPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(killer) : "";
        String victimPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(victim) : "";

        // INSTANT pays the killer at once and removes the record. BRING_HEAD only drops a tagged
        // head; the record stays until someone turns the head in through processHeadClaim. Any
        // other claim method does nothing here.
        if (config.claim_method == ClaimMethod.INSTANT) {
            claimAllBounties(killer, data);

            for (String line : plugin.getConfigManager().getMessages().messages.bounty_broadcast_claim_instant) {
                Bukkit.broadcastMessage(Colorize.parseHEX(line
                        .replace("{killer_prefix}", killerPrefix)
                        .replace("{killer_name}", killer.getName())
                        .replace("{killer_displayname}", killer.getDisplayName())
                        .replace("{victim_prefix}", victimPrefix)
                        .replace("{victim_name}", victim.getName())
                        .replace("{victim_displayname}", victim.getDisplayName())));
            }

        } else if (config.claim_method == ClaimMethod.BRING_HEAD) {
            ItemStack head = createBountyHead(victim);
            // The head drops at the victim's location, so anyone can pick it up and claim it, not
            // only the killer.
            victim.getWorld().dropItemNaturally(victim.getLocation(), head);

            for (String line : plugin.getConfigManager().getMessages().messages.bounty_broadcast_drop_head) {
                Bukkit.broadcastMessage(Colorize.parseHEX(line
                        .replace("{victim_prefix}", victimPrefix)
                        .replace("{victim_name}", victim.getName())
                        .replace("{victim_displayname}", victim.getDisplayName())
                        .replace("{killer_prefix}", killerPrefix)
                        .replace("{killer_name}", killer.getName())
                        .replace("{killer_displayname}", killer.getDisplayName())));
            }
        }
    }

    /**
     * Builds a skin-bearing head whose name and lore come from the head settings with the target
     * placeholders filled in. The target UUID is written into the item's persistent data. If the
     * meta is null, a plain head is returned with no tag, and the claim code will not recognise
     * it.
     */
    private ItemStack createBountyHead(Player target) {
        BountiesConfig.HeadSettings headSettings = plugin.getConfigManager().getBountiesConfig().head;
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(target);

            String headPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(target) : "";
            String headDisplay = target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : target.getName();

            meta.setDisplayName(Colorize.parseHEX(headSettings.name
                    .replace("{target_prefix}", headPrefix)
                    .replace("{target_name}", target.getName())
                    .replace("{target_displayname}", headDisplay)));

            List<String> lore = new ArrayList<>();
            for (String line : headSettings.lore) {
                lore.add(Colorize.parseHEX(line
                        .replace("{target_prefix}", headPrefix)
                        .replace("{target_name}", target.getName())
                        .replace("{target_displayname}", headDisplay)));
            }
            meta.setLore(lore);

            meta.getPersistentDataContainer().set(headKey, PersistentDataType.STRING, target.getUniqueId().toString());
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Returns true only when the item is a player head whose stored UUID string equals targetId's
     * string form exactly.
     */
    public boolean isBountyHead(ItemStack head, UUID targetId) {
        if (head == null || head.getType() != Material.PLAYER_HEAD || !head.hasItemMeta()) return false;
        ItemMeta meta = head.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(headKey, PersistentDataType.STRING)) return false;

        String uuidStr = meta.getPersistentDataContainer().get(headKey, PersistentDataType.STRING);
        return uuidStr != null && uuidStr.equals(targetId.toString());
    }

    /**
     * Silently ignores items that are not tagged heads, or whose tag is not a valid UUID. A valid
     * head whose bounty is already gone gets the expired message, and the head stays in the
     * inventory.
     */
    public void processHeadClaim(Player claimer, ItemStack head) {
        if (head == null || head.getType() != Material.PLAYER_HEAD || !head.hasItemMeta()) return;
        ItemMeta meta = head.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(headKey, PersistentDataType.STRING)) return;

        String uuidStr = meta.getPersistentDataContainer().get(headKey, PersistentDataType.STRING);
        if (uuidStr == null) return;

        UUID targetId;
        try {
            targetId = UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            return;
        }

        BountyData data = activeBounties.get(targetId);
        if (data == null || data.isEmpty()) {
            claimer.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_head_expired));
            return;
        }

        // A copy with the amount set to 1 is removed, so only one head comes off a stack. The
        // removal happens before payout.
        ItemStack toRemove = head.clone();
        toRemove.setAmount(1);
        claimer.getInventory().removeItem(toRemove);

        claimAllBounties(claimer, data);

        // The target may be offline, so names come from the OfflinePlayer, with "Unknown" when the
        // server has no name for that UUID.
        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(targetId);
        String targetName = targetPlayer.getName() != null ? targetPlayer.getName() : "Unknown";
        String targetDisplay = targetPlayer.isOnline() && targetPlayer.getPlayer() != null ? targetPlayer.getPlayer().getDisplayName() : targetName;
        String targetPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(targetPlayer) : "";
        String claimerPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(claimer) : "";

        for (String line : plugin.getConfigManager().getMessages().messages.bounty_broadcast_claim_head) {
            Bukkit.broadcastMessage(Colorize.parseHEX(line
                    .replace("{claimer_prefix}", claimerPrefix)
                    .replace("{claimer_name}", claimer.getName())
                    .replace("{claimer_displayname}", claimer.getDisplayName())
                    .replace("{target_prefix}", targetPrefix)
                    .replace("{target_name}", targetName)
                    .replace("{target_displayname}", targetDisplay)));
        }

        if (plugin.getConfigManager().getSounds().bounty_claim_enabled) {
            plugin.getSoundUtils().playSound(claimer, plugin.getConfigManager().getSounds().bounty_claim_sound);
        }
    }

    /**
     * Pays every entry in the record to the claimer, then removes the record from memory and the
     * database and refreshes the menus. Entries whose currency has no registered provider are not
     * paid but are still removed with the record.
     */
    private void claimAllBounties(Player claimer, BountyData data) {
        double totalValue = 0;
        BountiesConfig config = plugin.getConfigManager().getBountiesConfig();

        for (Map.Entry<String, BountyEntry> entry : data.getEntries().entrySet()) {
            String currency = entry.getKey();
            BountyEntry bEntry = entry.getValue();

            EconomyProvider provider = getProviderByIdentifier(currency);
            if (provider != null) {
                double payout = bEntry.getAmount();

                if (config.tax.enabled) {
                    // Example: amount 1000 with a tax percentage of 10 gives a tax of 100 and a
                    // payout of 900. The 100 goes into the piggy bank only while it is enabled and
                    // off cooldown; otherwise the tax is simply withheld.
                    double taxAmount = payout * (config.tax.percentage / 100.0);
                    payout -= taxAmount;

                    if (config.piggy_bank.enabled && System.currentTimeMillis() >= piggyBankCooldownEnd) {
                        piggyBank.put(currency, piggyBank.getOrDefault(currency, 0.0) + taxAmount);
                        // The whole bank is written to the database after each currency's tax is
                        // added.
                        savePiggyBank();
                    }
                }

                provider.deposit(claimer, payout);
                totalValue += payout;
            }
        }

        activeBounties.remove(data.getTargetId());
        plugin.getDatabase().deleteBounty(data.getTargetId());
        GUIBounties.updateAll();

        // The break check runs after the record is gone, so a jackpot goes to the same claimer on
        // top of the bounty.
        checkPiggyBankBreak(claimer);
    }

    /**
     * Case-insensitive linear search by the identifier stored as the currency key. Returns null
     * when that currency is no longer registered.
     */
    private EconomyProvider getProviderByIdentifier(String identifier) {
        for (EconomyProvider p : providers.values()) {
            if (p.getIdentifier().equalsIgnoreCase(identifier)) return p;
        }
        return null;
    }

    /**
     * Only the RANDOM_ON_CLAIM break method triggers a break here. Other methods rely on callers
     * of forceBreakPiggyBank.
     */
    private void checkPiggyBankBreak(Player claimer) {
        BountiesConfig config = plugin.getConfigManager().getBountiesConfig();
        if (!config.piggy_bank.enabled) return;
        if (piggyBank.isEmpty()) return;

        if (config.piggy_bank.break_method == BreakMethod.RANDOM_ON_CLAIM) {
            double chance = config.piggy_bank.break_chance;
            // The roll is drawn from the range 0 inclusive to 100 exclusive. With a break_chance
            // of 5, rolls from 0 to 5 break the bank, about a 5% chance. A chance of 100 always
            // breaks, and 0 breaks only on an exact 0.0 roll.
            double roll = ThreadLocalRandom.current().nextDouble(100.0);

            if (roll <= chance) {
                // The cooldown is checked after the roll. During a cooldown no tax is collected
                // either, so the bank only holds tax from before the last break.
                if (System.currentTimeMillis() < piggyBankCooldownEnd) return;
                forceBreakPiggyBank(claimer);
            }
        }
    }

    /**
     * Pays every currency in the bank to the claimer and empties it. Currencies with no current
     * provider are cleared without payment. Then the looter and a new cooldown are recorded in
     * memory and in the database. Returns at once if the bank is empty, leaving the cooldown
     * unchanged.
     */
    public void forceBreakPiggyBank(Player claimer) {
        if (piggyBank.isEmpty()) return;

        List<String> claimedList = new ArrayList<>();
        for (Map.Entry<String, Double> entry : piggyBank.entrySet()) {
            EconomyProvider provider = getProviderByIdentifier(entry.getKey());
            if (provider != null) {
                provider.deposit(claimer, entry.getValue());
                claimedList.add(provider.format(entry.getValue()));
            }
        }

        piggyBank.clear();
        savePiggyBank();

        lastPiggyBankLooter = claimer.getName();
        plugin.getDatabase().setGlobalData("piggy_bank_last_looter", claimer.getName());

        // The cooldown length comes from the menu settings, not the bounties config. Example:
        // cooldown_minutes 60 gives now plus 3,600,000 ms.
        piggyBankCooldownEnd = System.currentTimeMillis() + (plugin.getConfigManager().getMenuSettings().bounties_menu.piggy_bank.cooldown_minutes * 60L * 1000L);
        plugin.getDatabase().setGlobalData("piggy_bank_cooldown", String.valueOf(piggyBankCooldownEnd));

        String claimerPrefix = plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(claimer) : "";
        String rewardsStr = String.join(", ", claimedList);

        for (String line : plugin.getConfigManager().getMessages().messages.bounty_broadcast_piggy_jackpot) {
            Bukkit.broadcastMessage(Colorize.parseHEX(line
                    .replace("{player_prefix}", claimerPrefix)
                    .replace("{player_name}", claimer.getName())
                    .replace("{player_displayname}", claimer.getDisplayName())
                    .replace("{prefix}", claimerPrefix)
                    .replace("{rewards}", rewardsStr)));
        }

        if (plugin.getConfigManager().getSounds().piggy_bank_jackpot_enabled) {
            plugin.getSoundUtils().playSound(claimer, plugin.getConfigManager().getSounds().piggy_bank_jackpot_sound);
        }
    }

    /**
     * Ends the cooldown at once in memory and in storage, so tax collection and breaks resume. The
     * bank contents and the last looter are left unchanged.
     */
    public void restorePiggyBank() {
        piggyBankCooldownEnd = 0;
        plugin.getDatabase().setGlobalData("piggy_bank_cooldown", "0");
    }

    /**
     * Serializes the whole map each time, overwriting the stored value that the constructor reads
     * back.
     */
    private void savePiggyBank() {
        Gson gson = new Gson();
        plugin.getDatabase().setGlobalData("bounty_piggy_bank", gson.toJson(piggyBank));
    }

    /**
     * Refunds each expired entry to its setter by UUID, since the setter may be offline. Records
     * are saved when they still have entries and deleted when emptied.
     */
    private void startExpirationTask() {
        // Runs every 20 ticks on the main thread, as setting and claiming do, so a refund cannot
        // overlap a payout. Menu updates follow on the next tick with runTask.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            List<UUID> toRemove = new ArrayList<>();
            boolean updated = false;

            for (BountyData data : activeBounties.values()) {
                // Expired keys are collected first and removed after the inner loop, so the
                // entries map is not changed while it is being iterated.
                List<String> expiredCurrencies = new ArrayList<>();
                for (Map.Entry<String, BountyEntry> entry : data.getEntries().entrySet()) {
                    if (entry.getValue().isExpired(now)) {
                        expiredCurrencies.add(entry.getKey());
                        EconomyProvider provider = getProviderByIdentifier(entry.getKey());
                        if (provider != null) {
                            provider.deposit(entry.getValue().getSetterId(), entry.getValue().getAmount());
                        }
                    }
                }

                for (String curr : expiredCurrencies) {
                    data.removeEntry(curr);
                    updated = true;
                }

                // Emptied records are removed after the outer loop too, keeping activeBounties
                // unchanged during its own iteration.
                if (data.isEmpty()) {
                    toRemove.add(data.getTargetId());
                } else if (!expiredCurrencies.isEmpty()) {
                    plugin.getDatabase().saveBounty(data);
                }
            }

            for (UUID id : toRemove) {
                activeBounties.remove(id);
                plugin.getDatabase().deleteBounty(id);
            }

            // Menus are refreshed on any change, and also every second while someone has a bounty
            // menu open.
            if (updated || !toRemove.isEmpty() || GUIBounties.hasActiveViewers()) {
                Bukkit.getScheduler().runTask(plugin, GUIBounties::updateAll);
            }
        }, 20L, 20L);
    }

    public BountyData getBounty(UUID targetId) {
        return activeBounties.get(targetId);
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while bounties change.
     */
    public List<BountyData> getAllBounties() {
        return new ArrayList<>(activeBounties.values());
    }

    /**
     * A read-only view of the live map, so it reflects later changes but cannot be modified
     * through it.
     */
    public Map<String, Double> getPiggyBank() {
        return Collections.unmodifiableMap(piggyBank);
    }

    public String getLastPiggyBankLooter() {
        return lastPiggyBankLooter;
    }

    public long getPiggyBankCooldownEnd() {
        return piggyBankCooldownEnd;
    }

    /**
     * Clears only the in-memory state. The database keeps its data, and the repeating expiration
     * task is not cancelled here.
     */
    public void cleanup() {
        activeBounties.clear();
        piggyBank.clear();
    }
}
