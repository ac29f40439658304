/*
 * Tracks, per server level, a memory of elemental skill use in each chunk and lets that memory
 * shape play. recordSkillUse feeds the persistent AdaptiveEnvironmentSavedData. powerMultiplier
 * reads the same chunk memory to scale a skill's strength. tick turns a chunk's dominant element
 * into a one-time whisper, particles and local effects, and status reports the chunk for display.
 * Every entry point finds the chunk from the player's block position and passes the current game
 * time, so expired memories are dropped before anything uses them.
 */
package net.dravalix.revelation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;

public final class AdaptiveEnvironmentManager {
    /**
     * Saved data is looked up by this name, so a different name starts from empty memory.
     */
    private static final String DATA_NAME = "dravalix_adaptive_environment";
    private AdaptiveEnvironmentManager() {}

    /**
     * Records one use, but is ignored when the feature is off, outside a server level, or when
     * classify gives no element for the skill.
     */
    public static void recordSkillUse(ServerPlayer player, ResourceLocation skill) {
        if (!enabled() || !(player.level() instanceof ServerLevel level)) return;
        EnvironmentalElement element = EnvironmentalElement.classify(skill);
        if (element == null) return;
        AdaptiveEnvironmentSavedData data = data(level);
        // Config seconds become ticks at 20 per second, so 300 seconds gives 6000 ticks.
        long durationTicks = DravaLixConfig.ENVIRONMENT_RESIDUE_DURATION_SECONDS.get() * 20L;
        long chunk = new ChunkPos(player.blockPosition()).toLong();
        // The state is read before incrementing so a change can be detected; get also discards an
        // expired entry, leaving oldState null.
        AdaptiveEnvironmentSavedData.ChunkMemory before = data.get(chunk, level.getGameTime());
        EnvironmentalElement oldState = before == null ? null : before.dominant(DravaLixConfig.ENVIRONMENT_THRESHOLD.get());
        AdaptiveEnvironmentSavedData.ChunkMemory after = data.increment(chunk, element, level.getGameTime(), durationTicks, DravaLixConfig.ENVIRONMENT_MAX_TRACKED_CHUNKS.get());
        EnvironmentalElement newState = after.dominant(DravaLixConfig.ENVIRONMENT_THRESHOLD.get());
        // Celebrates only when this increment makes an element cross the threshold or overtake the
        // previous dominant; further uses under an unchanged dominant stay silent.
        if (newState != null && newState != oldState) CodexAlertManager.send(player, AlertCategory.ADAPTATION, AlertPriority.CELEBRATION,
                "Environmental State formed: " + newState.stateName() + ". The chunk now remembers " + newState.name().toLowerCase() + " skill use.",
                "Congratulations. The land is now " + newState.stateName().toLowerCase() + " because subtlety was apparently optional.",
                "The land remembers. A " + newState.stateName() + " resonance has awakened beneath your steps.");
    }

    /**
     * Returns a neutral 1.0 when the feature is disabled, when the skill is unclassified, or when
     * the chunk has no live memory.
     */
    public static double powerMultiplier(ServerPlayer player, ResourceLocation skill) {
        if (!enabled() || !(player.level() instanceof ServerLevel level)) return 1.0;
        EnvironmentalElement element = EnvironmentalElement.classify(skill);
        if (element == null) return 1.0;
        AdaptiveEnvironmentSavedData.ChunkMemory memory = data(level).get(new ChunkPos(player.blockPosition()).toLong(), level.getGameTime());
        if (memory == null) return 1.0;
        double value = 0.0;
        EnvironmentalElement dominant = memory.dominant(DravaLixConfig.ENVIRONMENT_THRESHOLD.get());
        // A matching dominant adds 0.10 and an opposing dominant subtracts 0.10; with no dominant
        // the value is unchanged.
        if (dominant == element) value += 0.10;
        else if (dominant != null && dominant.opposite() == element) value -= 0.10;
        int uses = memory.count(element);
        // Heavy repetition of this element in the chunk adds a resistance penalty of up to 0.15,
        // whatever the dominance. For example, a matching dominant with 60 uses gives 1.0 + 0.10 -
        // 0.10 = 1.0, while an opposed dominant with 120 uses gives 1.0 - 0.10 - 0.15 = 0.75.
        if (uses >= 101) value -= 0.15; else if (uses >= 51) value -= 0.10; else if (uses >= 20) value -= 0.05;
        // The result never falls below 0.70.
        return Math.max(0.70, 1.0 + value);
    }

    /**
     * Does nothing until the chunk has a dominant element. Then it whispers, emits 8 particles
     * spread 4 blocks horizontally and 1.2 vertically, and applies the element's local effect.
     */
    public static void tick(ServerPlayer player) {
        if (!enabled() || !(player.level() instanceof ServerLevel level)) return;
        AdaptiveEnvironmentSavedData.ChunkMemory memory = data(level).get(new ChunkPos(player.blockPosition()).toLong(), level.getGameTime());
        if (memory == null) return;
        EnvironmentalElement state = memory.dominant(DravaLixConfig.ENVIRONMENT_THRESHOLD.get());
        if (state == null) return;
        showWhisperOnEntry(player, state);
        level.sendParticles(state.particle(), player.getX(), player.getY() + 0.4, player.getZ(), 8, 4.0, 1.2, 4.0, 0.01);
        applyLocalState(level, player, state);
    }

    public static Status status(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return new Status("Dormant", Map.of(), 0);
        AdaptiveEnvironmentSavedData.ChunkMemory memory = data(level).get(new ChunkPos(player.blockPosition()).toLong(), level.getGameTime());
        if (memory == null) return new Status("Dormant", Map.of(), 0);
        EnvironmentalElement dominant = memory.dominant(DravaLixConfig.ENVIRONMENT_THRESHOLD.get());
        // Remaining time rounds down to whole seconds and is clamped at 0, so 250 ticks left gives
        // 12.
        return new Status(dominant == null ? "Residue Forming" : dominant.stateName(), memory.counts(), Math.max(0, (memory.expiresAt() - level.getGameTime()) / 20L));
    }

    public record Status(String state, Map<EnvironmentalElement, Integer> residue, long secondsRemaining) {
        /**
         * Copies the residue map so a Status cannot change through the map it was built from;
         * Map.copyOf also rejects null keys or values.
         */
        public Status { residue = Map.copyOf(residue); }
    }

    /**
     * Sends the reading only when the dimension, chunk or element differs from the key last stored
     * in the player's codex settings, so staying in one state chunk does not repeat it on every
     * tick.
     */
    private static void showWhisperOnEntry(ServerPlayer player, EnvironmentalElement element) {
        String key = player.level().dimension().location() + ":" + new ChunkPos(player.blockPosition()).toLong() + ":" + element;
        // The attachment map is copied, edited, and then set back, so the stored settings see the
        // change.
        Map<String, String> settings = new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
        if (key.equals(settings.get("environment_whisper"))) return;
        settings.put("environment_whisper", key);
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        CodexAlertManager.send(player, AlertCategory.ADAPTATION, AlertPriority.INFORMATIONAL,
                "Environmental reading: " + element.stateName() + ". Matching skills resonate; repeated use builds local resistance.",
                "This chunk is " + element.stateName().toLowerCase() + ". It has opinions about your elemental habits now.",
                "The land remembers your passage and speaks in a " + element.stateName().toLowerCase() + " voice.");
    }

    private static void applyLocalState(ServerLevel level, ServerPlayer player, EnvironmentalElement state) {
        switch (state) {
            case FIRE -> optionalWildfire(level, player);
            case WATER -> player.clearFire();
            // Each call gives every projectile within 10 blocks a small positive x/z push, so
            // repeated calls accumulate.
            case WIND -> level.getEntitiesOfClass(Projectile.class, player.getBoundingBox().inflate(10)).forEach(projectile -> projectile.setDeltaMovement(projectile.getDeltaMovement().add(0.02, 0.005, 0.02)));
            // The effects last 40 ticks, are ambient and hide their particles, and they fade
            // unless tick applies them again.
            case LIGHT -> level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(12)).forEach(monster -> monster.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, true, false)));
            case DARKNESS -> level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(12)).forEach(monster -> monster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, true, false)));
            default -> {}
        }
    }

    /**
     * Runs only when block mutation is enabled, with a 1 in 200 chance per call. It picks a block
     * one below the player, within 4 blocks on x and z, and lights fire above it if that space is
     * air and the block's top face is flammable.
     */
    private static void optionalWildfire(ServerLevel level, ServerPlayer player) {
        if (!DravaLixConfig.ENVIRONMENT_MUTATES_BLOCKS.get() || player.getRandom().nextInt(200) != 0) return;
        BlockPos near = player.blockPosition().offset(player.getRandom().nextInt(9) - 4, -1, player.getRandom().nextInt(9) - 4);
        BlockPos fire = near.above();
        if (level.getBlockState(fire).isAir() && level.getBlockState(near).isFlammable(level, near, Direction.UP)) level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
    }

    private static AdaptiveEnvironmentSavedData data(ServerLevel level) {
        // Loads or creates the level's single shared instance; its dirty flag drives saving.
        return level.getDataStorage().computeIfAbsent(AdaptiveEnvironmentSavedData.factory(), DATA_NAME);
    }

    /**
     * All three switches must be on: the global mod flag, the revelation feature and adaptive
     * environments.
     */
    private static boolean enabled() {
        return DravaLixConfig.ENABLED.get() && DravaLixConfig.REVELATION_ENABLED.get()
                && DravaLixConfig.ADAPTIVE_ENVIRONMENTS_ENABLED.get();
    }
}
