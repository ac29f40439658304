/*
 * Implements a divining-rod pulse that finds the nearest memory node, then runs a timed excavation
 * of it and grants rewards and passive bonuses. Persistent state lives in the player's
 * CODEX_REVELATION string map and CODEX_WORLD_LORE list. The map holds the pending channel entry,
 * the keys of recovered nodes, a count per echo type and the set flags. A pulse picks a node
 * through nearest and passesChance, and beginChannel writes the channel entry. The tick method
 * parses that entry, checks dimension and distance, and waits for the wall-clock deadline. It then
 * records the node, increments the count, unlocks lore, gives the item and runs checkSets.
 */
package net.dravalix.revelation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.potion.ModItems;

/** Server-authoritative Spiritual Excavation state, channel and set logic. */
public final class SpiritualExcavationManager {
    /**
     * The tick method compares the deadline with System.currentTimeMillis, so the channel lasts
     * real time, not game ticks.
     */
    private static final int CHANNEL_SECONDS = 5;
    /**
     * The tick method hard-codes the squared form 36.0, so a change here must also change that
     * literal.
     */
    private static final double EXCAVATE_DISTANCE = 6.0;
    /**
     * A fixed id lets updateMovementBonus remove and re-add the same modifier each tick without
     * stacking copies.
     */
    private static final ResourceLocation MOVEMENT_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("dravalix", "memory_echo_movement");

    /**
     * Returns false only when the feature is disabled or the level is not a ServerLevel. Every
     * other outcome counts as a handled pulse: no node, already recovered, channel started, or a
     * direction hint.
     */
    public static boolean pulse(final ServerPlayer player) {
        if (!enabled() || !(player.level() instanceof ServerLevel level)) return false;
        final Node node = nearest(level, player.blockPosition());
        if (node == null) {
            CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.INFORMATIONAL,
                    "The Divining Rod finds no Memory Node within range.");
            return true;
        }
        // Distance is measured between block positions, while tick checks against the node's block
        // centre. Both are horizontal, as a structure's position sits at a fixed base height.
        final double distance = Math.sqrt(node.position().atY(player.blockPosition().getY()).distSqr(player.blockPosition()));
        // Example: a node at (100, 64, 0) and a player at block (103, 70, 4) give (100, 70, 0), a
        // squared distance of 9 + 16 = 25 and a distance of 5, so excavation begins.
        if (distance <= EXCAVATE_DISTANCE) {
            // A recovered node is refused before any channel starts, so a node never yields twice
            // through a pulse.
            if (recovered(player, node)) {
                CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.INFORMATIONAL,
                        "This Memory Node has already yielded its Echo.");
                return true;
            }
            // Starting a channel replaces any pending one, so only one excavation is tracked per
            // player.
            beginChannel(player, node);
            return true;
        }
        // The direction uses the player's exact coordinates, while the distance above uses block
        // positions.
        final String direction = direction(player, node.position());
        CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.IMPORTANT,
                "The Divining Rod shines toward " + direction + ": " + Math.round(distance)
                        + " blocks to a " + node.type().displayName() + ".",
                "Pulse result: " + node.type().displayName() + ", " + Math.round(distance)
                        + " blocks " + direction + ".",
                "A buried memory calls from " + direction + ", " + Math.round(distance)
                        + " blocks beyond your hand.");
        // A null player argument means the chime plays for everyone nearby, the pulsing player
        // included.
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.8F, 1.2F);
        return true;
    }

    /**
     * Called per player; the movement modifier is refreshed on every call, even when no channel is
     * pending.
     */
    public static void tick(final ServerPlayer player) {
        if (!enabled() || !(player.level() instanceof ServerLevel level)) return;
        updateMovementBonus(player);
        // Copied because entries are removed and added before the map is stored back with setData.
        final Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        final String pending = state.get("excavation_channel");
        if (pending == null || pending.isBlank()) return;
        // A limit of -1 keeps trailing empty fields, so the six-field check sees every field. The
        // fields are dimension, type id, x, y, z and the deadline in milliseconds. A malformed
        // entry is discarded with no message.
        final String[] values = pending.split(",", -1);
        if (values.length != 6) { state.remove("excavation_channel"); player.setData(ModAttachments.CODEX_REVELATION, state); return; }
        try {
            final String dimension = values[0];
            final MemoryEchoType type = MemoryEchoType.byId(values[1]);
            final BlockPos pos = new BlockPos(Integer.parseInt(values[2]), Integer.parseInt(values[3]), Integer.parseInt(values[4]));
            final long completion = Long.parseLong(values[5]);
            // Interrupts when the type is unknown, the player changed dimension, or the squared
            // distance to the node centre exceeds 36. The node is first moved to the player's
            // block height, so mostly horizontal separation counts.
            if (type == null || !dimension.equals(level.dimension().location().toString())
                    || player.distanceToSqr(pos.atY(player.blockPosition().getY()).getCenter()) > 36.0D) {
                state.remove("excavation_channel");
                player.setData(ModAttachments.CODEX_REVELATION, state);
                CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.IMPORTANT,
                        "Excavation interrupted. Remain beside the Memory Node.");
                return;
            }
            // Particles rise above the node on each tick while the channel stays valid.
            level.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, 14, 0.6D, 0.8D, 0.6D, 0.05D);
            // Before the deadline nothing is written back, so the stored channel entry stays as it
            // was.
            if (System.currentTimeMillis() < completion) return;
            // The channel is cleared before any reward, so a later tick cannot complete it again.
            state.remove("excavation_channel");
            final Node node = new Node(type, pos);
            // If the node was already recorded, only the cleared channel is saved and nothing is
            // granted.
            if (recovered(player, node)) {
                player.setData(ModAttachments.CODEX_REVELATION, state);
                return;
            }
            // This key is what recovered() looks up, so the node stays exhausted for this player.
            state.put(nodeKey(level, node), "recovered");
            // A non-numeric stored count throws here; the catch below then drops the channel with
            // no reward.
            final int count = Integer.parseInt(state.getOrDefault("excavation_count:" + type.id(), "0"));
            state.put("excavation_count:" + type.id(), Integer.toString(count + 1));
            // Saved before checkSets, because that method re-reads the attachment to see the new
            // count.
            player.setData(ModAttachments.CODEX_REVELATION, state);
            unlockLore(player, type);
            final ItemStack reward = new ItemStack(ModItems.memoryEcho(type).get());
            // When the inventory cannot take the echo, it is dropped at the player instead.
            if (!player.getInventory().add(reward)) player.drop(reward, false);
            level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.9F, 1.4F);
            CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.CELEBRATION,
                    type.displayName() + " excavated. " + type.loreTitle() + " has entered the World Lore Registry.",
                    "Memory recovered: " + type.loreTitle() + ". Permanent bonus indexed.",
                    "The world remembers through you. " + type.loreTitle() + " now rests within the Codex.");
            checkSets(player);
        } catch (final RuntimeException ignored) {
            state.remove("excavation_channel");
            player.setData(ModAttachments.CODEX_REVELATION, state);
        }
    }

    /**
     * Adds the bonuses and caps the sum at 0.20. Example: complete set 0.10, overworld set 0.05
     * and an undead target with ANCIENTS lore 0.02 give 1.17. Further bonuses stop at 1.20.
     */
    public static double damageMultiplier(final ServerPlayer player, final LivingEntity target) {
        final Map<String, String> state = player.getData(ModAttachments.CODEX_REVELATION);
        double bonus = completeSet(state) ? 0.10D : 0.0D;
        // This reads the stored flag written by announceSet rather than recounting echoes.
        if ("true".equals(state.get("excavation_set:overworld")) && target.level().dimension() == Level.OVERWORLD) bonus += 0.05D;
        if (hasLore(player, MemoryEchoType.DRAGON) && target instanceof EnderDragon) bonus += 0.03D;
        if (hasLore(player, MemoryEchoType.DEPTHS) && target instanceof Guardian) bonus += 0.02D;
        if (hasLore(player, MemoryEchoType.ANCIENTS) && target.getType().is(EntityTypeTags.UNDEAD)) bonus += 0.02D;
        // The registry id of the entity type, or an empty string when it has no key. The check
        // below matches substrings of it.
        final String id = target.getType().builtInRegistryHolder().unwrapKey()
                .map(key -> key.location().toString()).orElse("");
        if (hasLore(player, MemoryEchoType.DEEP_DARK) && (id.contains("warden") || id.contains("sculk"))) bonus += 0.02D;
        return 1.0D + Math.min(0.20D, bonus);
    }

    /**
     * Fire resistance is capped at 0.10. Example: NETHER lore 0.03, three NETHER echoes 0.05 and
     * SANDS lore 0.02 give a multiplier of 0.90.
     */
    public static double fireDamageMultiplier(final ServerPlayer player) {
        final Map<String, String> state = player.getData(ModAttachments.CODEX_REVELATION);
        double resistance = hasLore(player, MemoryEchoType.NETHER) ? 0.03D : 0.0D;
        if (count(state, MemoryEchoType.NETHER) >= 3) resistance += 0.05D;
        if (hasLore(player, MemoryEchoType.SANDS)) resistance += 0.02D;
        return 1.0D - Math.min(0.10D, resistance);
    }

    /**
     * A 5% pearl range increase once END lore is known.
     */
    public static double pearlRangeMultiplier(final ServerPlayer player) {
        return hasLore(player, MemoryEchoType.END) ? 1.05D : 1.0D;
    }

    /**
     * Returns 0.10 when every echo type has been recovered, plus 0.02 in a forest biome with
     * FOREST lore, for a maximum of 0.12.
     */
    public static double movementBonus(final ServerPlayer player, final boolean forestBiome) {
        double bonus = completeSet(player.getData(ModAttachments.CODEX_REVELATION)) ? 0.10D : 0.0D;
        if (forestBiome && hasLore(player, MemoryEchoType.FOREST)) bonus += 0.02D;
        return bonus;
    }

    private static void updateMovementBonus(final ServerPlayer player) {
        // A biome counts as forest when its key path contains "forest". A biome with no key counts
        // as not forest.
        final boolean forest = player.level().getBiome(player.blockPosition()).unwrapKey()
                .map(key -> key.location().getPath().contains("forest")).orElse(false);
        final double amount = movementBonus(player, forest);
        final AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement == null) return;
        // Removing first means the bonus is recalculated each tick and drops to nothing once it no
        // longer applies. A transient modifier is not saved with the player.
        movement.removeModifier(MOVEMENT_MODIFIER);
        if (amount > 0.0D) {
            // ADD_MULTIPLIED_TOTAL scales the final speed by 1 + amount, so 0.10 gives 110%.
            movement.addTransientModifier(new AttributeModifier(MOVEMENT_MODIFIER, amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * The join order must match the indices tick parses: dimension, type, x, y, z, deadline.
     */
    private static void beginChannel(final ServerPlayer player, final Node node) {
        final Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        final long completion = System.currentTimeMillis() + CHANNEL_SECONDS * 1000L;
        state.put("excavation_channel", String.join(",", player.level().dimension().location().toString(),
                node.type().id(), Integer.toString(node.position().getX()),
                Integer.toString(node.position().getY()), Integer.toString(node.position().getZ()),
                Long.toString(completion)));
        player.setData(ModAttachments.CODEX_REVELATION, state);
        CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.IMPORTANT,
                "Memory Node found. Hold position for five seconds while the Codex excavates it.");
    }

    /**
     * Runs one structure search per echo type within the configured radius and keeps only
     * locations that pass the chance roll. Returns the closest by squared distance, or null when
     * no type qualifies.
     */
    private static Node nearest(final ServerLevel level, final BlockPos origin) {
        final int radius = DravaLixConfig.EXCAVATION_SEARCH_RADIUS.get();
        final List<Node> candidates = new ArrayList<>();
        for (final MemoryEchoType type : MemoryEchoType.values()) {
            final BlockPos found = level.findNearestMapStructure(type.structureTag(), origin, radius, false);
            if (found != null && passesChance(level, found, type)) candidates.add(new Node(type, found));
        }
        return candidates.stream().min(Comparator.comparingDouble(value -> value.position().distSqr(origin))).orElse(null);
    }

    private static boolean passesChance(final ServerLevel level, final BlockPos pos, final MemoryEchoType type) {
        // The seed depends only on the world seed, the position and the type. The same structure
        // therefore passes or fails the same way for every player and every pulse.
        long seed = level.getSeed() ^ pos.asLong() ^ ((long) type.ordinal() * 0x9E3779B97F4A7C15L);
        seed ^= seed >>> 33;
        // floorMod gives 0 to 9999, so the roll lies in [0, 1). With a chance of 0.25, a remainder
        // below 2500 passes.
        final double roll = Math.floorMod(seed, 10_000L) / 10_000.0D;
        return roll < type.chance();
    }

    /**
     * Reports false when the player is not in a ServerLevel.
     */
    private static boolean recovered(final ServerPlayer player, final Node node) {
        return player.level() instanceof ServerLevel level
                && player.getData(ModAttachments.CODEX_REVELATION).containsKey(nodeKey(level, node));
    }

    /**
     * The key holds dimension, type and coordinates, so one position with a different type is a
     * separate node.
     */
    private static String nodeKey(final ServerLevel level, final Node node) {
        return "excavation_node:" + level.dimension().location() + ":" + node.type().id() + ":"
                + node.position().getX() + ":" + node.position().getY() + ":" + node.position().getZ();
    }

    /**
     * The lore is deduplicated by the title followed by " —". That prefix must stay in the record
     * format for hasLore to match it.
     */
    private static void unlockLore(final ServerPlayer player, final MemoryEchoType type) {
        final List<String> lore = new ArrayList<>(player.getData(ModAttachments.CODEX_WORLD_LORE));
        final String record = type.loreTitle() + " — " + type.loreText() + " Bonus: " + type.bonus() + ".";
        final boolean known = lore.stream().anyMatch(value -> value.startsWith(type.loreTitle() + " —"));
        if (!known) {
            lore.add(record);
            player.setData(ModAttachments.CODEX_WORLD_LORE, lore);
        }
    }

    /**
     * The thresholds count echoes, not distinct types. Five DEEP_DARK recoveries alone meet the
     * overworld threshold of 5.
     */
    private static void checkSets(final ServerPlayer player) {
        final Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        final int overworld = count(state, MemoryEchoType.DEEP_DARK) + count(state, MemoryEchoType.FOREST)
                + count(state, MemoryEchoType.DEPTHS) + count(state, MemoryEchoType.ANCIENTS)
                + count(state, MemoryEchoType.SANDS);
        announceSet(player, state, "excavation_set:overworld", overworld >= 5, "Overworld Echoes complete: +5% damage against Overworld creatures.");
        announceSet(player, state, "excavation_set:nether", count(state, MemoryEchoType.NETHER) >= 3, "Nether Echoes complete: an additional 5% fire resistance.");
        announceSet(player, state, "excavation_set:end", count(state, MemoryEchoType.END) + count(state, MemoryEchoType.DRAGON) >= 2, "End Echoes complete: +5% teleportation resistance.");
        announceSet(player, state, "excavation_set:complete", completeSet(state), "World Walker awakened: +10% damage and movement speed.");
        // One write after all announcements stores every newly set flag together.
        player.setData(ModAttachments.CODEX_REVELATION, state);
    }

    /**
     * Each flag is announced only once; after it is set to "true" it is never cleared here.
     */
    private static void announceSet(final ServerPlayer player, final Map<String, String> state,
            final String key, final boolean ready, final String message) {
        if (ready && !"true".equals(state.get(key))) {
            state.put(key, "true");
            CodexAlertManager.send(player, AlertCategory.DISCOVERY, AlertPriority.CELEBRATION, message);
        }
    }

    /**
     * Computed live from the counts: true only when each type has at least one echo.
     */
    private static boolean completeSet(final Map<String, String> state) {
        for (final MemoryEchoType type : MemoryEchoType.values()) if (count(state, type) < 1) return false;
        return true;
    }

    private static boolean hasLore(final ServerPlayer player, final MemoryEchoType type) {
        return player.getData(ModAttachments.CODEX_WORLD_LORE).stream()
                .anyMatch(value -> value.startsWith(type.loreTitle() + " —"));
    }

    /**
     * A missing or non-numeric count reads as 0.
     */
    private static int count(final Map<String, String> state, final MemoryEchoType type) {
        try { return Integer.parseInt(state.getOrDefault("excavation_count:" + type.id(), "0")); }
        catch (final NumberFormatException ignored) { return 0; }
    }

    private static String direction(final ServerPlayer player, final BlockPos target) {
        // The angle is atan2(dz, dx) in degrees, so 0 means +x (east) and 90 means +z (south).
        // Example: 10 east and 10 south gives 45 and index 1, "south-east". An angle of -90 rounds
        // to -2, and floorMod gives 6, "north".
        final double angle = Mth.atan2(target.getZ() - player.getZ(), target.getX() - player.getX()) * 180.0D / Math.PI;
        final String[] names = {"east", "south-east", "south", "south-west", "west", "north-west", "north", "north-east"};
        return names[Math.floorMod((int) Math.round(angle / 45.0D), 8)];
    }

    /**
     * All three config toggles must be on.
     */
    private static boolean enabled() {
        return DravaLixConfig.ENABLED.get() && DravaLixConfig.REVELATION_ENABLED.get()
                && DravaLixConfig.SPIRITUAL_EXCAVATION_ENABLED.get();
    }

    /**
     * A private constructor, because the class has only static members.
     */
    private SpiritualExcavationManager() {}

    /** Candidate structure found during the pulse. */
    private record Node(MemoryEchoType type, BlockPos position) {}
}
