/*
 * Keeps per-player records for the skill features in one compound under the player's persistent
 * data, and acts on the world using them. Each setter writes a keyed entry (waypoint, blueprint,
 * storage links, timed seals, scaffolding, sanctuary, pulse queue, chronicle) through data().
 * Matching getters or apply methods read the entry back, often comparing a stored expiry tick with
 * the level's game time. Timed records are checked only when a reader or apply method runs, so
 * nothing expires unless such a method is called. copyForRespawn carries the whole compound to a
 * new player entity, and clearForCharacterReset wipes it.
 */
package com.obvatia.slimeylegacy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class SlimeyRecords {
    /**
     * Key of the sub-compound in the player's persistent data that holds every record written
     * here; clearForCharacterReset removes it in one step.
     */
    private static final String ROOT = "slimeylegacy_records";
    /**
     * Cap on entries in the storage_links list; linkStorage refuses new positions once 16 are
     * stored but still accepts positions that are already linked.
     */
    private static final int MAX_STORAGE_LINKS = 16;

    private SlimeyRecords() {
    }

    /**
     * Returns the live records compound, creating and attaching an empty one on first use, so
     * writes into the returned tag persist on the player without another put.
     */
    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.contains(ROOT)) {
            persistent.put(ROOT, new CompoundTag());
        }
        return persistent.getCompound(ROOT);
    }

    /**
     * Carries the records onto the new player entity after respawn; the deep copy keeps the two
     * entities from sharing one tag, and an empty compound is not copied, leaving the replacement
     * to create its own on first access.
     */
    public static void copyForRespawn(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag source = original.getPersistentData().getCompound(ROOT);
        if (!source.isEmpty()) {
            replacement.getPersistentData().put(ROOT, source.copy());
        }
    }

    /**
     * Drops every record at once; the next data() call starts from a fresh empty compound.
     */
    public static void clearForCharacterReset(ServerPlayer player) {
        player.getPersistentData().remove(ROOT);
    }

    /**
     * Overwrites any earlier waypoint with the player's current block position and the dimension
     * id as a string, which waypointPos later parses back into a level key.
     */
    public static void setWaypoint(ServerPlayer player) {
        CompoundTag position = new CompoundTag();
        BlockPos blockPos = player.blockPosition();
        position.putInt("x", blockPos.getX());
        position.putInt("y", blockPos.getY());
        position.putInt("z", blockPos.getZ());
        position.putString("dimension", player.level().dimension().location().toString());
        data(player).put("waypoint", position);
    }

    public static String waypoint(ServerPlayer player) {
        CompoundTag waypoint = data(player).getCompound("waypoint");
        // An empty compound means no waypoint was set, because getCompound yields an empty tag for
        // a missing key.
        return waypoint.isEmpty() ? "No waypoint recorded."
                : waypoint.getInt("x") + ", " + waypoint.getInt("y") + ", " + waypoint.getInt("z")
                        + " [" + waypoint.getString("dimension") + "]";
    }

    public static Optional<GlobalPos> waypointPos(ServerPlayer player) {
        CompoundTag position = data(player).getCompound("waypoint");
        if (position.isEmpty()) {
            return Optional.empty();
        }
        // The dimension is rebuilt from its stored string and the coordinates come back exactly as
        // saved, so a waypoint set at 12, 64, -30 yields that block in the same dimension.
        ResourceKey<Level> dimension = ResourceKey.create(
                Registries.DIMENSION,
                ResourceLocation.parse(position.getString("dimension")));
        return Optional.of(GlobalPos.of(dimension, new BlockPos(position.getInt("x"), position.getInt("y"), position.getInt("z"))));
    }

    /**
     * Snapshots the target's display name and health into last_analysis, replacing the previous
     * snapshot, and logs the same name with the target's position to the chronicle.
     */
    public static void analyze(ServerPlayer player, LivingEntity target) {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", target.getDisplayName().getString());
        tag.putFloat("health", target.getHealth());
        tag.putFloat("maxHealth", target.getMaxHealth());
        data(player).put("last_analysis", tag);
        recordChronicle(player, "Analysis", tag.getString("name") + " at "
                + target.blockPosition().toShortString());
    }

    public static String analysis(ServerPlayer player) {
        CompoundTag tag = data(player).getCompound("last_analysis");
        // Health values are truncated, not rounded: 7.9 of 20.0 displays as HP 7/20.
        return tag.isEmpty() ? "No analysis recorded."
                : tag.getString("name") + " - HP " + (int) tag.getFloat("health")
                        + "/" + (int) tag.getFloat("maxHealth");
    }

    /**
     * last_death keeps only the coordinates, while the chronicle entry also records the dimension.
     */
    public static void death(ServerPlayer player) {
        data(player).putString("last_death", player.blockPosition().toShortString());
        recordChronicle(player, "Death", player.blockPosition().toShortString()
                + " [" + player.level().dimension().location() + "]");
    }

    public static String lastDeath(ServerPlayer player) {
        return data(player).getString("last_death").isEmpty() ? "No death recorded."
                : data(player).getString("last_death");
    }

    /**
     * Records the 3x3x3 cube around center as 27 entries, each holding a relative offset and a
     * numeric block state id, and replaces any earlier blueprint.
     */
    public static void captureBlueprint(ServerPlayer player, BlockPos center) {
        ListTag list = new ListTag();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    CompoundTag block = new CompoundTag();
                    block.putInt("x", x);
                    block.putInt("y", y);
                    block.putInt("z", z);
                    // Block.getId encodes the full block state, so properties such as facing are
                    // reproduced on placement.
                    block.putInt("state", Block.getId(player.level().getBlockState(center.offset(x, y, z))));
                    list.add(block);
                }
            }
        }
        data(player).put("blueprint", list);
    }

    public static boolean placeBlueprint(ServerPlayer player, BlockPos center) {
        return placeBlueprint(player, center, false);
    }

    /**
     * Replays the saved blueprint around center cell by cell; returns false only when no blueprint
     * exists, and true even if every cell was skipped.
     */
    public static boolean placeBlueprint(ServerPlayer player, BlockPos center, boolean mirrored) {
        ListTag list = data(player).getList("blueprint", Tag.TAG_COMPOUND);
        if (list.isEmpty()) {
            return false;
        }
        Level level = player.level();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag block = list.getCompound(i);
            BlockState state = Block.stateById(block.getInt("state"));
            // Air cells are skipped, so blocks already standing at those spots are left in place
            // rather than cleared.
            if (state.isAir()) {
                continue;
            }
            // Outside creative building, each placed cell costs one matching item; a cell whose
            // item is missing is skipped and the remaining cells still go ahead.
            if (!player.getAbilities().instabuild && !consumeBlock(player, state)) {
                continue;
            }
            // Mirroring flips only the x axis: an entry at x 1 lands at center.x minus 1.
            int offsetX = mirrored ? -block.getInt("x") : block.getInt("x");
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(center.offset(offsetX, block.getInt("y"), block.getInt("z")), state, 3);
        }
        return true;
    }

    /**
     * Takes one item from the first main-inventory stack holding the block's item; blocks with no
     * item form map to air and can never be paid for.
     */
    private static boolean consumeBlock(ServerPlayer player, BlockState state) {
        Item item = state.getBlock().asItem();
        if (item == Items.AIR) {
            return false;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item) && !stack.isEmpty()) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the position ends up linked, whether newly or already; false only when the
     * list is full.
     */
    public static boolean linkStorage(ServerPlayer player, BlockPos pos) {
        ListTag list = data(player).getList("storage_links", Tag.TAG_COMPOUND);
        String dimension = player.level().dimension().location().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag storage = list.getCompound(i);
            if (storage.getInt("x") == pos.getX()
                    && storage.getInt("y") == pos.getY()
                    && storage.getInt("z") == pos.getZ()
                    && dimension.equals(storage.getString("dimension"))) {
                // Already linked in this dimension: report success without adding a duplicate.
                return true;
            }
        }
        if (list.size() >= MAX_STORAGE_LINKS) {
            return false;
        }
        CompoundTag storage = new CompoundTag();
        storage.putInt("x", pos.getX());
        storage.putInt("y", pos.getY());
        storage.putInt("z", pos.getZ());
        storage.putString("dimension", dimension);
        list.add(storage);
        // The put is needed on the first link, because getList returns a detached empty list when
        // the key is missing.
        data(player).put("storage_links", list);
        return true;
    }

    /**
     * Resolves links in the player's current dimension only and keeps block entities that are
     * containers; links whose block is gone or replaced are skipped but stay stored.
     */
    public static List<Container> linkedStorage(ServerPlayer player) {
        List<Container> containers = new ArrayList<>();
        ListTag list = data(player).getList("storage_links", Tag.TAG_COMPOUND);
        String dimension = player.level().dimension().location().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag storage = list.getCompound(i);
            if (!dimension.equals(storage.getString("dimension"))) {
                continue;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(new BlockPos(
                    storage.getInt("x"),
                    storage.getInt("y"),
                    storage.getInt("z")));
            // contains keeps the same container from appearing twice in the result.
            if (blockEntity instanceof Container container && !containers.contains(container)) {
                containers.add(container);
            }
        }
        return containers;
    }

    /**
     * Stores centre, radius and dimension, replacing any earlier territory; territory() reports
     * only x, z and radius.
     */
    public static void setTerritory(ServerPlayer player, int radius) {
        CompoundTag territory = new CompoundTag();
        BlockPos pos = player.blockPosition();
        territory.putInt("x", pos.getX());
        territory.putInt("y", pos.getY());
        territory.putInt("z", pos.getZ());
        territory.putInt("radius", radius);
        territory.putString("dimension", player.level().dimension().location().toString());
        data(player).put("territory", territory);
    }

    public static String territory(ServerPlayer player) {
        CompoundTag tag = data(player).getCompound("territory");
        return tag.isEmpty() ? "No territory declared."
                : "Territory: " + tag.getInt("x") + ", " + tag.getInt("z")
                        + " (radius " + tag.getInt("radius") + ")";
    }

    public static void setHarmonyLink(ServerPlayer conductor, ServerPlayer ally) {
        data(conductor).putUUID("harmony_link", ally.getUUID());
    }

    public static UUID harmonyLink(ServerPlayer conductor) {
        // Returns null when no link has been set.
        return data(conductor).hasUUID("harmony_link") ? data(conductor).getUUID("harmony_link") : null;
    }

    /**
     * Stores the seal on the ally, not the steward, naming the steward as guardian and expiring
     * 12000 ticks after the ally's current game time.
     */
    public static void markLastLight(ServerPlayer steward, ServerPlayer ally) {
        CompoundTag seal = new CompoundTag();
        seal.putUUID("guardian", steward.getUUID());
        seal.putLong("expires", ally.level().getGameTime() + 12000L);
        data(ally).put("last_light", seal);
    }

    /**
     * One-shot check: the seal is removed whatever its state, and true is returned only if it
     * existed and its expiry has not passed; a seal expiring at tick 13000 still counts at 13000
     * but not at 13001.
     */
    public static boolean consumeLastLight(ServerPlayer player) {
        CompoundTag records = data(player);
        CompoundTag seal = records.getCompound("last_light");
        records.remove("last_light");
        return !seal.isEmpty() && seal.getLong("expires") >= player.level().getGameTime();
    }

    /**
     * Same layout as markLastLight but lasting 2400 ticks and stored under its own key, so both
     * records can be active at once.
     */
    public static void markGuardianOath(ServerPlayer guardian, ServerPlayer ally) {
        CompoundTag oath = new CompoundTag();
        oath.putUUID("guardian", guardian.getUUID());
        oath.putLong("expires", ally.level().getGameTime() + 2400L);
        data(ally).put("guardian_oath", oath);
    }

    /**
     * Returns the guardian's UUID while the oath is active; an expired, empty or UUID-less record
     * is removed and null returned. Unlike consumeLastLight, a valid oath stays in place.
     */
    public static UUID guardianOath(ServerPlayer ally) {
        CompoundTag oath = data(ally).getCompound("guardian_oath");
        if (oath.isEmpty() || oath.getLong("expires") < ally.level().getGameTime() || !oath.hasUUID("guardian")) {
            data(ally).remove("guardian_oath");
            return null;
        }
        return oath.getUUID("guardian");
    }

    /**
     * Fills air blocks in a column from base upward, with base itself as the first, and logs each
     * placed block with a 600-tick expiry; with height 4 and a solid block at base plus 1, three
     * are placed and 3 is returned.
     */
    public static int placeTemporaryScaffolding(ServerPlayer player, BlockPos base, int height) {
        ListTag list = data(player).getList("temporary_scaffolding", Tag.TAG_COMPOUND);
        int placed = 0;
        for (int i = 0; i < height; i++) {
            BlockPos pos = base.above(i);
            if (!player.level().getBlockState(pos).isAir()) {
                continue;
            }
            player.level().setBlock(pos, Blocks.SCAFFOLDING.defaultBlockState(), 3);
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            tag.putString("dimension", player.level().dimension().location().toString());
            tag.putLong("expires", player.level().getGameTime() + 600L);
            list.add(tag);
            placed++;
        }
        data(player).put("temporary_scaffolding", list);
        return placed;
    }

    /**
     * Removes scaffolding whose expiry has arrived, in whatever dimension it was placed, and drops
     * those entries from the list.
     */
    public static void clearExpiredScaffolding(ServerPlayer player) {
        ListTag list = data(player).getList("temporary_scaffolding", Tag.TAG_COMPOUND);
        // Walking backwards lets list.remove(i) run without shifting entries not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            CompoundTag tag = list.getCompound(i);
            // Entries expire once game time reaches the stored tick, that tick included.
            if (tag.getLong("expires") > player.level().getGameTime()) {
                continue;
            }
            ServerLevel level = player.server.getLevel(ResourceKey.create(
                    Registries.DIMENSION,
                    ResourceLocation.parse(tag.getString("dimension"))));
            if (level != null) {
                BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
                // Only scaffolding is removed, so a spot built over or broken since is left
                // untouched; the entry is dropped either way, including when the dimension cannot
                // be resolved.
                if (level.getBlockState(pos).is(Blocks.SCAFFOLDING)) {
                    level.removeBlock(pos, false);
                }
            }
            list.remove(i);
        }
        data(player).put("temporary_scaffolding", list);
    }

    /**
     * Overwrites any previous sanctuary with the guardian's position and an expiry durationTicks
     * from now.
     */
    public static void setSanctuary(ServerPlayer guardian, int radius, int durationTicks) {
        CompoundTag sanctuary = new CompoundTag();
        BlockPos pos = guardian.blockPosition();
        sanctuary.putInt("x", pos.getX());
        sanctuary.putInt("y", pos.getY());
        sanctuary.putInt("z", pos.getZ());
        sanctuary.putInt("radius", radius);
        sanctuary.putString("dimension", guardian.level().dimension().location().toString());
        sanctuary.putLong("expires", guardian.level().getGameTime() + durationTicks);
        data(guardian).put("sanctuary", sanctuary);
    }

    /**
     * Applies the sanctuary's effects once per call; an expired record is deleted at the first
     * call after its expiry.
     */
    public static void applySanctuary(ServerPlayer guardian) {
        CompoundTag sanctuary = data(guardian).getCompound("sanctuary");
        if (sanctuary.isEmpty() || sanctuary.getLong("expires") < guardian.level().getGameTime()) {
            data(guardian).remove("sanctuary");
            return;
        }
        ServerLevel level = guardian.server.getLevel(ResourceKey.create(
                Registries.DIMENSION,
                ResourceLocation.parse(sanctuary.getString("dimension"))));
        // An unavailable dimension skips this call but keeps the record for later calls.
        if (level == null) {
            return;
        }
        BlockPos center = new BlockPos(sanctuary.getInt("x"), sanctuary.getInt("y"), sanctuary.getInt("z"));
        int radius = sanctuary.getInt("radius");
        // AABB(center) is the one-block box of that position, so the area reaches radius blocks
        // past it on each side: center x 10 with radius 5 covers x 5 to 16. Every non-monster
        // living entity counts, the guardian included.
        for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class, new AABB(center).inflate(radius),
                entity -> !(entity instanceof Monster))) {
            ally.removeEffect(MobEffects.POISON);
            ally.removeEffect(MobEffects.WITHER);
            ally.removeEffect(MobEffects.WEAKNESS);
            // Effects last 60 ticks at level I, and each call refreshes them.
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, false, true));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, false, true));
        }
    }

    /**
     * Queues three pulses with the first due 20 ticks from now; calling again restarts the queue.
     */
    public static void startMaestroQueue(ServerPlayer player, int radius) {
        CompoundTag queue = new CompoundTag();
        queue.putInt("pulses", 3);
        queue.putInt("radius", radius);
        queue.putLong("next", player.level().getGameTime() + 20L);
        data(player).put("maestro_queue", queue);
    }

    /**
     * Fires one pulse once the next tick is due. Started at tick 100, pulses at 120, 140 and 160
     * drop the count to 0, and the call at 180 or later removes the queue.
     */
    public static void applyMaestroQueue(ServerPlayer player) {
        CompoundTag queue = data(player).getCompound("maestro_queue");
        if (queue.isEmpty() || queue.getLong("next") > player.level().getGameTime()) {
            return;
        }
        int pulses = queue.getInt("pulses");
        if (pulses <= 0) {
            data(player).remove("maestro_queue");
            return;
        }
        int radius = queue.getInt("radius");
        // Targets every non-monster living entity within radius of the caller's bounding box,
        // except the caller.
        for (LivingEntity ally : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                entity -> entity != player && !(entity instanceof Monster))) {
            // Amplifier 1 means level II; the 80-tick length outlasts the 20-tick gap, so the
            // effects stay up across pulses.
            ally.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 80, 1, false, true));
            ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 80, 1, false, true));
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0, false, true));
        }
        queue.putInt("pulses", pulses - 1);
        queue.putLong("next", player.level().getGameTime() + 20L);
        data(player).put("maestro_queue", queue);
    }

    /**
     * Appends an entry stamped with game time, then trims from the front so only the newest 40
     * remain.
     */
    public static void recordChronicle(ServerPlayer player, String category, String detail) {
        ListTag list = data(player).getList("chronicle", Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.putString("category", category);
        entry.putString("message", detail);
        entry.putLong("time", player.level().getGameTime());
        list.add(entry);
        while (list.size() > 40) {
            list.remove(0);
        }
        data(player).put("chronicle", list);
    }

    /**
     * Joins the last limit entries oldest first with " | "; with 40 entries and limit 5, indices
     * 35 to 39 are shown. A limit above the count shows all entries, and a limit of zero or less
     * yields an empty string.
     */
    public static String recentChronicle(ServerPlayer player, int limit) {
        ListTag list = data(player).getList("chronicle", Tag.TAG_COMPOUND);
        if (list.isEmpty()) {
            return "No chronicle entries recorded.";
        }
        StringBuilder message = new StringBuilder();
        int start = Math.max(0, list.size() - limit);
        for (int i = start; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (!message.isEmpty()) {
                message.append(" | ");
            }
            message.append(entry.getString("category")).append(": ").append(entry.getString("message"));
        }
        return message.toString();
    }
}
