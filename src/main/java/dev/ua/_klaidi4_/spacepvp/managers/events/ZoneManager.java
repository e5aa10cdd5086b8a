/*
 * Runs a shrinking battle zone around a centre point. A single main-thread task runs every tick
 * and counts ticks. Every fifth tick it advances shrinking and punishes players outside the zone,
 * and every particleInterval ticks it draws the boundary. start resets the radius and stores the
 * centre, config and player supplier that the private helpers read. stop cancels the task, and the
 * task also stops itself once the world is gone or the supplier returns no players. Zones are
 * circles unless the type is SQUARE, which uses the radius as the half-side.
 */
package dev.ua._klaidi4_.spacepvp.managers.events;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.enums.ZoneType;
import dev.ua._klaidi4_.spacepvp.utils.BroadcastUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class ZoneManager {
    private final SpacePvP plugin;

    private BukkitTask task;
    private double currentRadius;
    /**
     * Kept in step with currentRadius so circle checks compare squared distances without a square
     * root.
     */
    private double currentRadiusSquared;
    /**
     * Stays false until the start delay has passed; shrinking, messages and the start sound wait
     * on it.
     */
    private boolean isShrinking;

    private Location center;
    private ZoneConfig config;
    private Supplier<Collection<Player>> playersSupplier;

    /**
     * Five ticks at 20 ticks per second is 0.25 seconds, which is why SECONDS_PER_CYCLE is 0.25.
     * Changing one without the other would skew shrink speed and damage rates.
     */
    private static final int PHYSICS_RATE = 5;
    private static final double SECONDS_PER_CYCLE = 0.25;

    /**
     * Fluent settings holder. Speeds and damage are per second, and particleHeight and
     * particleDown are counts of particle layers.
     */
    public static class ZoneConfig {
        public boolean enabled;
        public ZoneType type;
        public int startDelaySeconds;
        public double shrinkSpeed;
        public double minRadius;
        public double damagePerSecond;

        public boolean particlesEnabled;
        public String particleName;
        public int particleHeight;
        public int particleDown;
        public int particleInterval;

        public List<String> startMessages;
        public String damageTitle;
        public String damageSubtitle;
        public String startSound;
        public String damageSound;

        public double knockbackStrength;
        public double knockbackVertical;

        public ZoneConfig setEnabled(boolean v) { this.enabled = v; return this; }
        public ZoneConfig setType(ZoneType v) { this.type = v; return this; }
        public ZoneConfig setStartDelaySeconds(int v) { this.startDelaySeconds = v; return this; }
        public ZoneConfig setShrinkSpeed(double v) { this.shrinkSpeed = v; return this; }
        public ZoneConfig setMinRadius(double v) { this.minRadius = v; return this; }
        public ZoneConfig setDamagePerSecond(double v) { this.damagePerSecond = v; return this; }
        public ZoneConfig setParticlesEnabled(boolean v) { this.particlesEnabled = v; return this; }
        public ZoneConfig setParticleName(String v) { this.particleName = v; return this; }
        public ZoneConfig setParticleHeight(int v) { this.particleHeight = v; return this; }
        public ZoneConfig setParticleDown(int v) { this.particleDown = v; return this; }
        public ZoneConfig setParticleInterval(int v) { this.particleInterval = v; return this; }
        public ZoneConfig setStartMessages(List<String> v) { this.startMessages = v; return this; }
        public ZoneConfig setDamageTitle(String v) { this.damageTitle = v; return this; }
        public ZoneConfig setDamageSubtitle(String v) { this.damageSubtitle = v; return this; }
        public ZoneConfig setStartSound(String v) { this.startSound = v; return this; }
        public ZoneConfig setDamageSound(String v) { this.damageSound = v; return this; }
        public ZoneConfig setKnockbackStrength(double v) { this.knockbackStrength = v; return this; }
        public ZoneConfig setKnockbackVertical(double v) { this.knockbackVertical = v; return this; }
    }

    public ZoneManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void start(Location center, double initialRadius, ZoneConfig config, Supplier<Collection<Player>> playersSupplier) {
        // Cancels any previous zone, so calling start again replaces the zone rather than adding a
        // second task.
        stop();
        if (!config.enabled) return;

        this.center = center;
        this.currentRadius = initialRadius;
        this.currentRadiusSquared = initialRadius * initialRadius;
        this.config = config;
        this.playersSupplier = playersSupplier;
        // A fresh runnable starts ticksTotal at 0, so the start delay is counted again from this
        // call.
        this.isShrinking = false;

        task = new BukkitRunnable() {
            int ticksTotal = 0;

            @Override
            public void run() {
                // Ends the zone when the centre's world is unloaded or no players remain; stop
                // cancels this very task.
                if (center.getWorld() == null || playersSupplier.get().isEmpty()) {
                    stop();
                    return;
                }

                ticksTotal++;

                if (ticksTotal % PHYSICS_RATE == 0) {
                    processShrinkingLogic(ticksTotal);
                    checkPlayers();
                }

                // Clamps to at least 1 so a zero or negative interval cannot cause a modulo by
                // zero.
                int pInterval = Math.max(1, config.particleInterval);
                if (ticksTotal % pInterval == 0) {
                    drawParticles();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    public void stop() {
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
        task = null;
    }

    private void processShrinkingLogic(int ticksTotal) {
        if (!isShrinking) {
            // A delay of 30 seconds is 600 ticks, and since any seconds times 20 is a multiple of
            // 5, the threshold lands exactly on a physics tick.
            if (ticksTotal >= config.startDelaySeconds * 20) {
                isShrinking = true;
                BroadcastUtils.broadcast(playersSupplier.get(), config.startMessages);
                playSoundGlobal(config.startSound);
            }
        } else {
            if (currentRadius > config.minRadius) {
                // With shrinkSpeed 2.0, each cycle removes 0.5 blocks. Going from radius 50 to 10
                // takes 80 cycles, or 20 seconds; the last step is clamped to minRadius.
                double reduction = config.shrinkSpeed * SECONDS_PER_CYCLE;
                currentRadius -= reduction;
                if (currentRadius < config.minRadius) currentRadius = config.minRadius;
                currentRadiusSquared = currentRadius * currentRadius;
            }
        }
    }

    private void checkPlayers() {
        // A damagePerSecond of 4 deals 1.0 per cycle. A value of zero still sends titles, sound
        // and knockback.
        double damagePerCycle = config.damagePerSecond * SECONDS_PER_CYCLE;
        World world = center.getWorld();

        for (Player player : playersSupplier.get()) {
            // Skips dead, offline, other-world, spectator and creative players.
            if (player.isDead() || !player.isOnline() || !player.getWorld().equals(world)) continue;
            if (player.getGameMode() == GameMode.SPECTATOR || player.getGameMode() == GameMode.CREATIVE) continue;

            // The offsets point from the player toward the centre, which makes the knockback below
            // push players back inward.
            double dx = center.getX() - player.getLocation().getX();
            double dz = center.getZ() - player.getLocation().getZ();
            double distSq2D = dx * dx + dz * dz;

            boolean isOutside = false;

            if (config.type == ZoneType.SQUARE) {
                // For a square, leaving on either axis counts, so the zone is the axis-aligned box
                // of half-side currentRadius.
                if (Math.abs(dx) > currentRadius || Math.abs(dz) > currentRadius) isOutside = true;
            } else {
                if (distSq2D > currentRadiusSquared) isOutside = true;
            }

            if (isOutside) {
                if (damagePerCycle > 0.0) player.damage(damagePerCycle);

                if (config.damageTitle != null && !config.damageTitle.isEmpty()) {
                    player.sendTitle(Colorize.parseHEX(config.damageTitle), Colorize.parseHEX(config.damageSubtitle), 0, 10, 5);
                }

                // Damage sound (only for the player in the zone)
                playSoundForPlayer(player, config.damageSound);

                Vector direction = new Vector(dx, 0, dz).normalize();
                direction.multiply(config.knockbackStrength);
                // Horizontal push is scaled to knockbackStrength, and then the vertical component
                // is set directly rather than scaled.
                direction.setY(config.knockbackVertical);

                // Clears accumulated fall distance before the velocity is applied.
                player.setFallDistance(0);
                player.setVelocity(direction);
            }
        }
    }

    private void drawParticles() {
        if (!config.particlesEnabled) return;

        Particle particleType;
        try {
            // An unknown or null name falls back to FLAME, because both IllegalArgumentException
            // and NullPointerException are caught.
            particleType = Particle.valueOf(config.particleName.toUpperCase());
        } catch (Exception e) {
            particleType = Particle.FLAME;
        }

        World world = center.getWorld();
        if (world == null) return;

        double cx = center.getX();
        double cy = center.getY();
        double cz = center.getZ();

        if (config.type == ZoneType.SQUARE) {
            // Steps 0.8 blocks along each side, so radius 10 gives about 26 positions, each
            // spawning four columns, one per wall.
            for (double i = -currentRadius; i <= currentRadius; i += 0.8) {
                spawnWallColumn(world, particleType, cx + i, cy, cz + currentRadius);
                spawnWallColumn(world, particleType, cx + i, cy, cz - currentRadius);
                spawnWallColumn(world, particleType, cx + currentRadius, cy, cz + i);
                spawnWallColumn(world, particleType, cx - currentRadius, cy, cz + i);
            }
        } else {
            // Columns scale with radius: radius 10 gives 47 columns about 1.3 blocks apart. Small
            // zones get at least 16.
            int points = (int) (currentRadius * Math.PI * 1.5);
            if (points < 16) points = 16;
            double increment = (2 * Math.PI) / points;

            for (int i = 0; i < points; i++) {
                double angle = i * increment;
                double x = cx + (currentRadius * Math.cos(angle));
                double z = cz + (currentRadius * Math.sin(angle));
                spawnWallColumn(world, particleType, x, cy, z);
            }
        }
    }

    /**
     * Upward layers start one block above y, while downward layers start at y itself and go lower.
     */
    private void spawnWallColumn(World world, Particle particle, double x, double y, double z) {
        for (int h = 0; h < config.particleHeight; h++) {
            world.spawnParticle(particle, x, y + h + 1.0, z, 1, 0, 0, 0, 0);
        }
        for (int d = 0; d < config.particleDown; d++) {
            world.spawnParticle(particle, x, y - d, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Sound data is "NAME", "NAME:volume" or "NAME:volume:pitch", with missing parts defaulting to
     * 1.0. An unknown name or bad number silently plays nothing.
     */
    private void playSoundGlobal(String soundData) {
        if (soundData == null || soundData.isEmpty()) return;
        try {
            String[] parts = soundData.split(":");
            Sound sound = Sound.valueOf(parts[0]);
            float vol = parts.length > 1 ? Float.parseFloat(parts[1]) : 1.0f;
            float pitch = parts.length > 2 ? Float.parseFloat(parts[2]) : 1.0f;

            for (Player p : playersSupplier.get()) {
                p.playSound(p.getLocation(), sound, vol, pitch);
            }
        } catch (Exception ignored) {}
    }

    private void playSoundForPlayer(Player player, String soundData) {
        if (soundData == null || soundData.isEmpty()) return;
        try {
            String[] parts = soundData.split(":");
            Sound sound = Sound.valueOf(parts[0]);
            float vol = parts.length > 1 ? Float.parseFloat(parts[1]) : 1.0f;
            float pitch = parts.length > 2 ? Float.parseFloat(parts[2]) : 1.0f;

            player.playSound(player.getLocation(), sound, vol, pitch);
        } catch (Exception ignored) {}
    }
}
