// Stand-in for the Bukkit API (host server): a player with the state the server keeps for it
// (location, health, food, effects, inventory and open view, permissions, play time). Everything it
// shows the player is printed as the console's output lines.
package org.bukkit.entity;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player implements HumanEntity, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private Location location;
    private volatile boolean online;
    private boolean joined, playedBefore, op, dead, allowFlight, flying;
    private final Map<String, Boolean> permissions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private final AttributeInstance maxHealth = new AttributeInstance();
    private int food = 20, playTicks;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView view;
    private InetSocketAddress address;
    private Location target;
    private Player lastDamager;

    public Player(String name, UUID uuid, Location spawn) {
        this.name = name;
        this.uuid = uuid;
        this.location = spawn;
        this.view = craftingView();
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    private void out(String kind, String text) {
        Bukkit.getServer().printLines("[" + name + (kind.isEmpty() ? "" : " " + kind) + "] ", text);
    }

    private InventoryView craftingView() {
        return new InventoryView(this, new Inventory(this, InventoryType.CRAFTING, 5, "Crafting"), inventory, "Crafting");
    }

    /** Marks the player online, as the server does on login. */
    public void connect(String ip) {
        playedBefore = joined;
        joined = true;
        try {
            address = new InetSocketAddress(InetAddress.getByName(ip), 0);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("bad ip " + ip);
        }
        online = true;
    }

    public void disconnect() {
        closeInventory();
        online = false;
    }

    /** One server tick of the player's clocks. */
    public void tickClock() {
        playTicks++;
        effects.replaceAll((t, e) -> e.isInfinite() ? e : e.withDuration(e.getDuration() - 1));
        effects.values().removeIf(e -> !e.isInfinite() && e.getDuration() <= 0);
    }

    /** The block the console said the player looks at ("look"). */
    public void lookAt(Location block) {
        this.target = block;
        location.setDirection(block.clone().add(0.5, 0.5, 0.5).toVector().subtract(getEyeLocation().toVector()));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    public String getDisplayName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean hasPlayedBefore() { return playedBefore || (!online && joined); }
    public InetSocketAddress getAddress() { return address; }

    @Override public void sendMessage(String message) { if (message != null) out("", message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        out("title", (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    /**
     * Only the sound's name is printed; the location, volume and pitch are ignored.
     */
    public void playSound(Location l, Sound sound, float volume, float pitch) { out("sound", sound.name()); }

    /**
     * Does nothing in this stub, whereas Bukkit shows the particles to the player.
     */
    public void spawnParticle(Particle particle, Location l, int count, double ox, double oy, double oz, double extra) {}

    /** What the player types: a command or a chat line to everyone. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            Bukkit.getServer().dispatchCommand(this, message.substring(1));
            return;
        }
        // No chat event fires, unlike Bukkit's AsyncPlayerChatEvent, so listeners can neither
        // change nor cancel the line.
        for (Player p : Bukkit.getOnlinePlayers()) p.sendMessage("<" + name + "> " + message);
    }

    public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }

    public void kickPlayer(String reason) {
        if (!online) return;
        out("kicked", reason == null ? "" : reason);
        // No PlayerKickEvent fires here, unlike Bukkit, so a kick cannot be cancelled.
        Bukkit.getServer().quit(this, "\u00a7e" + name + " left the game");
    }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /** Sets (true/false) or clears (null) a permission, as a permissions plugin would (names ignore case). */
    public void setPermission(String node, Boolean value) {
        if (value == null) permissions.remove(node);
        else permissions.put(node, value);
    }

    /** The value set for the node, else the default plugin.yml declares for it, else op. */
    @Override
    public boolean hasPermission(String node) {
        Boolean v = permissions.get(node);
        if (v != null) return v;
        Permission p = Bukkit.getPluginManager().getPermission(node);
        return p != null ? p.getDefault().getValue(op) : op;
    }

    /** The permissions set for the player (declared defaults are not listed). */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        permissions.forEach((k, v) -> set.add(new PermissionAttachmentInfo(k, v)));
        return set;
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    /**
     * Fires no PlayerTeleportEvent, unlike Bukkit, so listeners can neither see nor cancel the
     * move.
     */
    public boolean teleport(Location to) {
        if (dead || to == null || to.getWorld() == null) return false;
        closeInventory();
        moveTo(to);
        return true;
    }

    private void moveTo(Location l) {
        location = l.clone();
        if (online) out("tp", l.getWorld().getName() + " " + fmt(l.getX()) + " " + fmt(l.getY()) + " " + fmt(l.getZ()));
        if (online && !dead) l.getWorld().pickUp(this);
    }

    public Block getTargetBlockExact(int maxDistance) {
        // Bukkit ray-traces from the eye; this stub counts only the block last passed to lookAt,
        // and only if it is in the same world, not air, and within maxDistance plus one of the eye
        // (a maxDistance of 5 allows a distance of up to 6).
        if (target == null || target.getWorld() != getWorld() || target.distance(getEyeLocation()) > maxDistance + 1) return null;
        Block b = target.getBlock();
        return b.getType().isAir() ? null : b;
    }

    public double getHealth() { return health; }

    public void setHealth(double h) {
        double max = getMaxHealth();
        if (h < 0 || h > max) throw new IllegalArgumentException("Health value (" + h + ") must be between 0 and " + max);
        health = h;
        if (h <= 0 && !dead && online) die();
    }

    @Deprecated public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }

    /**
     * The argument is ignored: every attribute gives the max-health instance, unlike Bukkit.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }

    public boolean isDead() { return dead; }
    public Player getKiller() { return dead || health <= 0 ? lastDamager : null; }
    public void damage(double amount) { damage(amount, null); }

    /** Damage as the server deals it: the damage event, then health loss and maybe death. */
    public void damage(double amount, Entity source) {
        if (dead || !online || gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, amount)
                : new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        if (source instanceof Player p) lastDamager = p;
        // Health drops by the full amount passed in, with no armor or no-damage ticks applied,
        // unlike Bukkit.
        health = Math.max(0, health - event.getFinalDamage());
        if (health <= 0) die();
    }

    /** Kills the player (the console's "kill"): the killer, if any, is recorded first. */
    public void kill(Player killer) {
        if (dead || !online) return;
        if (killer != null) lastDamager = killer;
        health = 0;
        die();
    }

    private void die() {
        dead = true;
        health = 0;
        Player killer = lastDamager;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : inventory.getContents()) if (i != null && !i.getType().isAir()) drops.add(i);
        String message = killer != null ? name + " was slain by " + killer.getName() : name + " died";
        // The drops list only goes to the event: unlike Bukkit, nothing is dropped into the world
        // afterwards, and the inventory is simply cleared.
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, drops));
        inventory.clear();
        effects.clear();
        closeInventory();
        for (Player p : Bukkit.getOnlinePlayers()) p.sendMessage(message);
    }

    /** Respawns a dead player (the console's "respawn", or spigot().respawn()). */
    public void respawn() {
        if (!dead || !online) return;
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, Bukkit.getWorld("world").getSpawnLocation());
        Bukkit.getPluginManager().callEvent(event);
        dead = false;
        lastDamager = null;
        health = getMaxHealth();
        food = 20;
        moveTo(event.getRespawnLocation());
    }

    public int getFoodLevel() { return food; }
    public void setFoodLevel(int f) { food = f; }
    /**
     * This setter and the ones below it, through giveExpLevels, do nothing in this stub, unlike
     * Bukkit.
     */
    public void setFireTicks(int t) {}
    public void setNoDamageTicks(int t) {}
    public void setMaximumNoDamageTicks(int t) {}
    public void setFallDistance(float d) {}
    public void setVelocity(Vector v) {}
    public void giveExpLevels(int n) {}

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        boolean canFly = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        allowFlight = canFly;
        flying = mode == GameMode.SPECTATOR;
    }

    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean b) { allowFlight = b; if (!b) flying = false; }
    public boolean isFlying() { return flying; }

    public void setFlying(boolean b) {
        if (b && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = b;
    }

    public void setScoreboard(Scoreboard s) {
        // Only the null check is done; the scoreboard is never stored, unlike Bukkit.
        if (s == null) throw new IllegalArgumentException("Scoreboard cannot be null");
    }

    /** PLAY_ONE_MINUTE, the only statistic: ticks spent online. */
    public int getStatistic(Statistic s) { return playTicks; }

    @Override public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }

    /**
     * No InventoryOpenEvent fires, unlike Bukkit, so the open cannot be cancelled.
     */
    public InventoryView openInventory(Inventory inv) {
        if (!online || dead) return null;
        if (view.getTopInventory().getType() != InventoryType.CRAFTING) closeInventory();
        InventoryView next = new InventoryView(this, inv, inventory, inv.getTitle());
        view = next;
        inv.getViewers().add(this);
        out("opens", next.getTitle());
        return next;
    }

    public void closeInventory() {
        if (view.getTopInventory().getType() == InventoryType.CRAFTING) return;
        InventoryView closing = view;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        if (view == closing) view = craftingView();
        ItemStack cursor = closing.getCursor();
        if (cursor != null && !cursor.getType().isAir()) inventory.addItem(cursor);
        closing.setCursor(null);
    }

    private final Spigot spigot = new Spigot(this);
    public Spigot spigot() { return spigot; }

    public static class Spigot {
        private final Player player;

        Spigot(Player player) { this.player = player; }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            if (type == ChatMessageType.ACTION_BAR) player.out("actionbar", text);
            else player.sendMessage(text);
        }

        public void sendMessage(ChatMessageType type, BaseComponent component) { sendMessage(type, new BaseComponent[]{component}); }
        public void sendMessage(BaseComponent... components) { player.sendMessage(BaseComponent.toLegacyText(components)); }
        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[]{component}); }
        public void respawn() { player.respawn(); }
    }

    @Override public boolean equals(Object o) { return o instanceof OfflinePlayer p && uuid.equals(p.getUniqueId()); }
    @Override public int hashCode() { return uuid.hashCode(); }
    @Override public String toString() { return "CraftPlayer{name=" + name + "}"; }
}
