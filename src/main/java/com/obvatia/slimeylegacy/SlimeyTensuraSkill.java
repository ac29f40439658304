/*
 * Runs one ultimate skill whose behaviour is chosen by the UltimateSkill constant it wraps, so
 * every such skill shares this class and switches over that constant to pick its logic. A
 * server-side press goes through onPressed, which calls activate (one private handler per
 * constant, given the nearest monster as target), then shows particles, sets a cooldown scaled by
 * progression, adds mastery and records the use. onTick runs passives once every 20 ticks, and
 * onDeath and onTakenDamage add hooks for Mnemosyne and Aegion. Per-player data such as
 * chronicles, blueprints, linked storage, waypoints and links lives in SlimeyRecords and is only
 * reached through its calls. Mode 4 costs twelve times the base, sets a longer cooldown and in
 * most handlers uses wider radii and longer durations.
 */
package com.obvatia.slimeylegacy;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.dravalix.revelation.RevelationProgressionManager;

/**
 * One instance serves a single UltimateSkill constant, and all per-skill behaviour below comes
 * from switching on that constant rather than from subclasses.
 */
public final class SlimeyTensuraSkill extends Skill {
    /**
     * Chooses the handler, cost tier, particle type, translation keys and icon path. The switch in
     * getMagiculeCost has no default, so it must name every constant; adding one without listing
     * it there will not compile.
     */
    private final UltimateSkill definition;

    public SlimeyTensuraSkill(UltimateSkill definition) {
        super(SkillType.ULTIMATE);
        this.definition = definition;
    }

    public UltimateSkill definition() { return definition; }

    /**
     * Keys are built as slimeylegacy.skill.<id> and slimeylegacy.skill.<id>.description, so
     * renaming a constant's id needs matching language entries and an icon file under
     * textures/skill/unique.
     */
    @Override public MutableComponent getName() { return Component.translatable("slimeylegacy.skill." + definition.id()); }
    @Override public MutableComponent getSkillDescription() { return Component.translatable("slimeylegacy.skill." + definition.id() + ".description"); }
    @Override public ResourceLocation getSkillIcon() { return ResourceLocation.fromNamespaceAndPath("slimeylegacy", "textures/skill/unique/" + definition.id() + ".png"); }
    /**
     * Modes are numbered 0 to 4. Each handler treats 4 as the ultimate tier, and getMagiculeCost
     * and onPressed test for 4 to raise cost, cooldown, mastery and particle count.
     */
    @Override public int getModes(ManasSkillInstance instance) { return 5; }

    @Override
    public int nextMode(LivingEntity user, ManasSkillInstance instance, int currentMode, boolean previous) {
        int modes = getModes(instance);
        // Cycles with wrap-around in both directions: going back from 0 gives floorMod(-1, 5) = 4,
        // and going forward from 4 gives 5 % 5 = 0.
        return previous ? Math.floorMod(currentMode - 1, modes) : (currentMode + 1) % modes;
    }

    @Override public String getModeId(ManasSkillInstance instance, int mode) { return definition.modeId(mode); }
    /**
     * The display name wraps the mode with floorMod first, so an out-of-range value such as -1
     * still shows the name of mode 4. The mode id above passes the raw value through.
     */
    @Override public Component getModeName(ManasSkillInstance instance, int mode) { return Component.literal(definition.modeDisplayName(Math.floorMod(mode, getModes(instance)))); }

    @Override
    public double getMagiculeCost(LivingEntity user, ManasSkillInstance instance, int mode) {
        // Four cost tiers grouped by skill. Mode 4 multiplies the tier by 12, so Demeter costs 75
        // for modes 0 to 3 and 900 for mode 4.
        double base = switch (definition) {
            case EUCLID, MNEMOSYNE, POLARIS -> 40;
            case DEMETER, CORNUCOPIA, MAESTRO, EUPHONIA -> 75;
            case ATHENA, DAEDALUS, MERCURY, CAMELOT -> 110;
            case HESTIA, AEGION -> 150;
        };
        return mode == 4 ? base * 12 : base;
    }

    /**
     * Ticking is always allowed, so onTick is called every tick and has to throttle itself.
     */
    @Override public boolean canTick(ManasSkillInstance instance, LivingEntity user) { return true; }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int heldTicks, int mode) {
        // All effects, entity queries and record writes happen on the server only. Cooldowns are
        // tracked per mode, so one mode cooling down does not block the others.
        if (user.level().isClientSide || instance.onCoolDown(mode)) return;
        // The effect runs before the cooldown is set, so an exception thrown inside a handler
        // leaves the mode off cooldown.
        activate(user, mode);
        aura(user, mode == 4 ? 48 : 16);
        // Only server players have a progression multiplier; other users keep 1.0.
        double cooldownMultiplier = user instanceof ServerPlayer player
                ? RevelationProgressionManager.cooldownMultiplier(
                        player, SlimeySkills.id(definition)) : 1.0;
        // Base cooldown is 60 for mode 4 and 5 otherwise, scaled and rounded, with a floor of 1.
        // For example, mode 4 with a multiplier of 0.5 gives 30, and mode 0 with a multiplier of
        // 0.05 rounds 0.25 down to 0, which is raised to 1.
        instance.setCoolDown(Math.max(1, (int) Math.round((mode == 4 ? 60 : 5) * cooldownMultiplier)), mode);
        instance.addMasteryPoint(user, mode == 4 ? 2 : 0.25);
        if (user instanceof ServerPlayer player) {
            RevelationProgressionManager.recordUse(
                    player, SlimeySkills.id(definition));
            // The second argument true puts the mode name in the action-bar overlay rather than in
            // chat.
            player.displayClientMessage(
                    Component.literal(definition.modeDisplayName(mode)), true);
        }
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity user) {
        // Passives run when the user's tickCount is a multiple of 20. Most passive effects last
        // 120 to 240 ticks, so they are refreshed well before they expire.
        if (user.level().isClientSide || user.tickCount % 20 != 0) return;
        switch (definition) {
            case EUCLID -> { user.addEffect(effect(MobEffects.NIGHT_VISION, 240, 0)); LivingEntity target = nearestTarget(user); if (target != null) target.addEffect(effect(MobEffects.GLOWING, 120, 0)); }
            // The chronicle entry is written only on ticks that are multiples of 1200, which are
            // also multiples of 20, so this inner check is reached on those ticks.
            case MNEMOSYNE -> { user.addEffect(effect(MobEffects.NIGHT_VISION, 240, 0)); if (user instanceof ServerPlayer player && user.tickCount % 1200 == 0) SlimeyRecords.recordChronicle(player, "Memory", player.blockPosition().toShortString() + " [" + user.level().dimension().location() + "]"); }
            case POLARIS -> user.addEffect(effect(MobEffects.NIGHT_VISION, 240, 0));
            case DEMETER -> user.addEffect(effect(MobEffects.LUCK, 240, 0));
            // Repairs one point of durability every 20 ticks, only while the main-hand item is
            // damageable and already damaged.
            case CORNUCOPIA -> { ItemStack held = user.getMainHandItem(); if (held.isDamageableItem() && held.getDamageValue() > 0) held.setDamageValue(held.getDamageValue() - 1); }
            case MAESTRO -> maestroPassive(instance, user);
            // The stored harmony link is resolved to an online player by id, and nothing is
            // applied when that player is offline. The linked ally may also be in the nearby list
            // and get the effect twice.
            case EUPHONIA -> { nearby(user, 10).forEach(entity -> entity.addEffect(effect(MobEffects.DIG_SPEED, 120, 0))); if (user instanceof ServerPlayer player && SlimeyRecords.harmonyLink(player) != null) { ServerPlayer ally = player.server.getPlayerList().getPlayer(SlimeyRecords.harmonyLink(player)); if (ally != null) ally.addEffect(effect(MobEffects.DIG_SPEED, 120, 0)); } }
            case ATHENA -> { LivingEntity target = nearestTarget(user); if (target != null) target.addEffect(effect(MobEffects.GLOWING, 120, 0)); }
            case DAEDALUS -> user.addEffect(effect(MobEffects.DIG_SPEED, 240, 0));
            case MERCURY -> user.addEffect(effect(MobEffects.MOVEMENT_SPEED, 240, 0));
            case CAMELOT -> user.addEffect(effect(MobEffects.HERO_OF_THE_VILLAGE, 240, 0));
            // Strips poison and wither from nearby non-monsters each pass but does not touch the
            // user, because nearby excludes them.
            case HESTIA -> nearby(user, 10).forEach(entity -> { entity.removeEffect(MobEffects.POISON); entity.removeEffect(MobEffects.WITHER); });
            case AEGION -> user.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 240, 0));
        }
    }

    /**
     * The target is looked up once, before dispatch, as the nearest Monster within 16 blocks, and
     * may be null. Handlers that do not take a target simply ignore it.
     */
    private void activate(LivingEntity user, int mode) {
        LivingEntity target = nearestTarget(user);
        switch (definition) {
            case EUCLID -> euclid(user, target, mode);
            case MNEMOSYNE -> mnemosyne(user, target, mode);
            case POLARIS -> polaris(user, target, mode);
            case DEMETER -> demeter(user, mode);
            case CORNUCOPIA -> cornucopia(user, mode);
            case MAESTRO -> maestro(user, mode);
            case EUPHONIA -> euphonia(user, mode);
            case ATHENA -> athena(user, target, mode);
            case DAEDALUS -> daedalus(user, mode);
            case MERCURY -> mercury(user, mode);
            case CAMELOT -> camelot(user, mode);
            case HESTIA -> hestia(user, target, mode);
            case AEGION -> aegion(user, target, mode);
        }
    }

    /**
     * Mode 0 analyses the nearest monster, mode 1 weakens it and names the block entity class
     * under the crosshair, mode 2 reports the looked-at block and its hardness, mode 3 records an
     * innovation, and mode 4 scans a whole area.
     */
    private void euclid(LivingEntity user, LivingEntity target, int mode) {
        // The branches form an else-if chain, so modes 0 and 1 do nothing at all when no monster
        // is within 16 blocks. The last branch is reached only by mode 4 among valid modes: it
        // makes every Monster within 48 blocks glow, adds each to the analysed records for a
        // server player, and grants Haste III for 600 ticks plus Haste to non-monsters within 24
        // blocks.
        if (mode == 0 && target != null) { target.addEffect(effect(MobEffects.GLOWING, 200, 0)); tell(user, target.getDisplayName().getString() + " - HP: " + (int) target.getHealth() + "/" + (int) target.getMaxHealth() + ", Armor: " + target.getArmorValue() + ", Effects: " + target.getActiveEffects().size()); if (user instanceof ServerPlayer player) SlimeyRecords.analyze(player, target); }
        else if (mode == 1 && target != null) { target.addEffect(effect(MobEffects.WEAKNESS, 160, 0)); HitResult hit = user.pick(8, 0, false); if (hit instanceof BlockHitResult block && user.level().getBlockEntity(block.getBlockPos()) != null) tell(user, "Reverse Engineering: " + user.level().getBlockEntity(block.getBlockPos()).getClass().getSimpleName()); }
        else if (mode == 2) { HitResult hit = user.pick(8, 0, false); if (hit instanceof BlockHitResult block) { var state = user.level().getBlockState(block.getBlockPos()); tell(user, "Material Deconstruction: " + state.getBlock().getName().getString() + " | hardness " + state.getDestroySpeed(user.level(), block.getBlockPos())); } else tell(user, "Material Deconstruction: " + user.getMainHandItem().getHoverName().getString()); }
        else if (mode == 3) { HitResult hit = user.pick(8, 0, false); String insight = hit instanceof BlockHitResult block ? user.level().getBlockState(block.getBlockPos()).getBlock().getName().getString() + " at " + block.getBlockPos().toShortString() : user.getMainHandItem().getHoverName().getString(); if (user instanceof ServerPlayer player) SlimeyRecords.recordChronicle(player, "Innovation", "Derived a new use for " + insight); user.addEffect(effect(MobEffects.DIG_SPEED, 200, 0)); user.addEffect(effect(MobEffects.LUCK, 200, 0)); tell(user, "Innovation recorded: " + insight); }
        else if (mode < 0 || mode > 3) { int analyzed = 0; if (user instanceof ServerPlayer player) { for (Monster monster : user.level().getEntitiesOfClass(Monster.class, user.getBoundingBox().inflate(48))) { monster.addEffect(effect(MobEffects.GLOWING, 600, 0)); SlimeyRecords.analyze(player, monster); analyzed++; } tell(user, "Library of Truth added " + analyzed + " nearby hostile entries to your chronicle."); } user.addEffect(effect(MobEffects.DIG_SPEED, mode == 4 ? 600 : 200, mode == 4 ? 2 : 0)); nearby(user, mode == 4 ? 24 : 8).forEach(entity -> entity.addEffect(effect(MobEffects.DIG_SPEED, 200, 0))); }
    }

    /**
     * Every mode first marks the target if there is one, and then adds the extra effects for its
     * mode. The modes are independent if statements, so each mode runs all the blocks that match
     * it.
     */
    private void athena(LivingEntity user, LivingEntity target, int mode) {
        if (target != null) target.addEffect(effect(MobEffects.GLOWING, mode == 4 ? 600 : 200, 0));
        if (mode == 1 && target != null) target.addEffect(effect(MobEffects.WEAKNESS, 160, 1));
        if (mode == 2 && user instanceof ServerPlayer leader) {
            // Allies are other players in the same level within 16 blocks, since 256 is the
            // squared distance 16 x 16.
            List<ServerPlayer> allies = leader.server.getPlayerList().getPlayers().stream().filter(player -> player != leader && player.level() == leader.level() && player.distanceToSqr(leader) < 256).toList();
            // Allies are spaced evenly on a ring of radius 3 around the leader at the leader's
            // height. With 4 allies the angles are 0, 90, 180 and 270 degrees, placing them at +3
            // on X, +3 on Z, -3 on X and -3 on Z.
            for (int i = 0; i < allies.size(); i++) { double angle = 2 * Math.PI * i / Math.max(1, allies.size()); allies.get(i).teleportTo(leader.getX() + Math.cos(angle) * 3, leader.getY(), leader.getZ() + Math.sin(angle) * 3); allies.get(i).addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 200, 1)); }
            tell(user, "Formation Shift synchronized " + allies.size() + " allies.");
        }
        if (mode == 3 && target != null) { target.addEffect(effect(MobEffects.WEAKNESS, 240, 1)); nearby(user, 16).forEach(entity -> entity.addEffect(effect(MobEffects.DAMAGE_BOOST, 240, 0))); tell(user, "Priority Target designated: " + target.getDisplayName().getString() + ". Allies are striking its weak point."); }
        // Mode 4 weakens and reveals every Monster within 32 blocks and gives Strength II and
        // Speed II for 600 ticks to non-monsters within 24 blocks.
        if (mode == 4) { user.level().getEntitiesOfClass(Monster.class, user.getBoundingBox().inflate(32)).forEach(monster -> { monster.addEffect(effect(MobEffects.GLOWING, 600, 0)); monster.addEffect(effect(MobEffects.WEAKNESS, 300, 0)); }); nearby(user, 24).forEach(entity -> { entity.addEffect(effect(MobEffects.DAMAGE_BOOST, 600, 1)); entity.addEffect(effect(MobEffects.MOVEMENT_SPEED, 600, 1)); }); tell(user, "Grand Strategy revealed every threat and empowered the formation."); }
        // Modes 2 to 4 also grant resistance around the user: radius 10 at level I, or radius 24
        // at level II for mode 4.
        if (mode >= 2) nearby(user, mode == 4 ? 24 : 10).forEach(entity -> entity.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 200, mode == 4 ? 1 : 0)));
        user.addEffect(effect(MobEffects.MOVEMENT_SPEED, 200, 0));
    }

    /**
     * Blueprint storage and placement belong to SlimeyRecords, and each use sends the closing
     * status message as well as any mode-specific one.
     */
    private void daedalus(LivingEntity user, int mode) {
        if (user instanceof ServerPlayer player && mode == 0) { SlimeyRecords.captureBlueprint(player, user.blockPosition()); tell(user, "Blueprint captured: 3 x 3 x 3 block snapshot."); }
        // Modes 1 and 4 place the saved blueprint one block above the player's feet. A false
        // return means nothing was captured, and that is reported instead.
        if (user instanceof ServerPlayer player && (mode == 1 || mode == 4)) { if (!SlimeyRecords.placeBlueprint(player, user.blockPosition().above())) tell(user, "No blueprint has been captured yet."); else tell(user, mode == 4 ? "Heavenly Blueprint constructed the saved structure." : "Structure Copy placed the saved blueprint."); }
        // Mode 2 passes true as a third argument, which the message describes as mirroring the
        // blueprint across its X axis.
        if (user instanceof ServerPlayer player && mode == 2) { if (!SlimeyRecords.placeBlueprint(player, user.blockPosition().above(), true)) tell(user, "No blueprint has been captured yet."); else tell(user, "Mirror Build placed the saved blueprint across its X axis."); }
        // Scaffolding starts above the block the player looks at within 8 blocks, or above the
        // player's own position when no block is hit. A count of 0 is reported as no room to
        // build.
        if (user instanceof ServerPlayer player && mode == 3) { HitResult hit = player.pick(8, 0, false); BlockPos base = hit instanceof BlockHitResult block ? block.getBlockPos().above() : player.blockPosition().above(); int placed = SlimeyRecords.placeTemporaryScaffolding(player, base, 6); tell(user, placed == 0 ? "Instant Scaffolding needs open air above the target block." : "Instant Scaffolding raised " + placed + " temporary blocks for 30 seconds."); }
        // Haste and Jump Boost apply in every mode, and Slow Falling is added for the scaffolding
        // and ultimate modes.
        user.addEffect(effect(MobEffects.DIG_SPEED, mode == 4 ? 600 : 240, mode == 4 ? 2 : 1)); user.addEffect(effect(MobEffects.JUMP, 240, 1)); if (mode == 3 || mode == 4) user.addEffect(effect(MobEffects.SLOW_FALLING, 300, 0));
        tell(user, mode == 4 ? "Heavenly Blueprint is projecting your construction plan." : "Architectural assistance engaged.");
    }

    /**
     * Non-player users skip all the storage logic and only get the speed effect at the end.
     */
    private void mercury(LivingEntity user, int mode) {
        // Mode 0 links the targeted block only if its block entity is a Container, re-sorts the
        // whole network after a successful link, and returns before the speed buff.
        if (user instanceof ServerPlayer player && mode == 0) { HitResult hit = player.pick(8, 0, false); if (hit instanceof BlockHitResult block && player.level().getBlockEntity(block.getBlockPos()) instanceof Container) { if (SlimeyRecords.linkStorage(player, block.getBlockPos())) { sortNetwork(SlimeyRecords.linkedStorage(player)); tell(user, "Storage container linked and the supply network sorted."); } else tell(user, "The supply network is full (16 linked containers)."); } else tell(user, "Target a storage container to link it."); return; }
        if (user instanceof ServerPlayer player) {
            List<Container> containers = SlimeyRecords.linkedStorage(player);
            // Linked containers are resolved in the current dimension, as the message says. With
            // none available the method returns before applying speed.
            if (containers.isEmpty()) { tell(user, "No linked storage is available in this dimension."); return; }
            // Inserting shrinks the held stack in place, so whatever the first container cannot
            // take stays in the player's hand.
            if (mode == 1) insert(containers.getFirst(), player.getMainHandItem());
            // Moves items from the first linked container into the second, and only when at least
            // two are linked.
            if (mode == 2 && containers.size() > 1) transfer(containers.getFirst(), containers.get(1));
            if (mode == 3) recall(player, containers);
            if (mode == 4) { sortNetwork(containers); tell(user, "Infinite Supply Network synchronized " + containers.size() + " linked storage containers."); }
        }
        user.addEffect(effect(MobEffects.MOVEMENT_SPEED, mode == 4 ? 600 : 160, mode == 4 ? 2 : 0)); if (mode == 4) nearby(user, 24).forEach(entity -> entity.addEffect(effect(MobEffects.MOVEMENT_SPEED, 600, 1)));
    }

    /**
     * Walks the slots in order and mutates the given stack. An empty slot takes the whole
     * remainder as a copy and ends the loop by zeroing the stack. A matching stack is topped up to
     * its max size, so 40 items meeting a slot holding 50 of a 64-max item move 14 and carry 26
     * on.
     */
    private void insert(Container container, ItemStack stack) { if (stack.isEmpty()) return; for (int slot = 0; slot < container.getContainerSize() && !stack.isEmpty(); slot++) { ItemStack stored = container.getItem(slot); if (stored.isEmpty()) { container.setItem(slot, stack.copy()); stack.setCount(0); } else if (ItemStack.isSameItemSameComponents(stored, stack)) { int moved = Math.min(stack.getCount(), stored.getMaxStackSize() - stored.getCount()); stored.grow(moved); stack.shrink(moved); } } container.setChanged(); }
    /**
     * Because insert shrinks the source's own stack objects, each slot is drained as far as the
     * destination allows and keeps whatever did not fit.
     */
    private void transfer(Container source, Container destination) { for (int slot = 0; slot < source.getContainerSize(); slot++) { ItemStack stack = source.getItem(slot); if (!stack.isEmpty()) insert(destination, stack); } source.setChanged(); }
    /**
     * Every slot is copied out and cleared, the copies are sorted by registry id (for example
     * minecraft:apple before minecraft:stone), and then each copy fills the containers in list
     * order. Clearing before refilling lets stacks of the same item merge and end up next to each
     * other.
     */
    private void sortNetwork(List<Container> containers) { List<ItemStack> stacks = new ArrayList<>(); for (Container container : containers) for (int slot = 0; slot < container.getContainerSize(); slot++) { ItemStack stack = container.getItem(slot); if (!stack.isEmpty()) stacks.add(stack.copy()); container.setItem(slot, ItemStack.EMPTY); } stacks.sort(Comparator.comparing(stack -> stack.getItem().builtInRegistryHolder().key().location().toString())); for (ItemStack stack : stacks) for (Container container : containers) { if (stack.isEmpty()) break; insert(container, stack); } containers.forEach(Container::setChanged); }
    /**
     * Moves at most one stack per use: the first one the inventory takes any of. The stored stack
     * is shrunk in place, so its slot keeps what did not fit and is cleared only when all of it
     * was taken. The message only appears when nothing was taken.
     */
    private void recall(ServerPlayer player, List<Container> containers) { for (Container container : containers) for (int slot = 0; slot < container.getContainerSize(); slot++) { ItemStack stack = container.getItem(slot); int count = stack.getCount(); if (!stack.isEmpty() && (player.getInventory().add(stack) || stack.getCount() < count)) { if (stack.isEmpty()) container.setItem(slot, ItemStack.EMPTY); container.setChanged(); return; } } tell(player, "No item could be recalled."); }

    /**
     * The mode blocks are independent ifs. Night Vision applies in every mode, for 900 ticks in
     * mode 4 and 300 otherwise.
     */
    private void polaris(LivingEntity user, LivingEntity target, int mode) {
        user.addEffect(effect(MobEffects.NIGHT_VISION, mode == 4 ? 900 : 300, 0));
        // Mode 2 reveals monsters within 32 blocks for 240 ticks, and mode 4 reveals those within
        // 96 blocks for 600 ticks.
        if (mode == 2 || mode == 4) user.level().getEntitiesOfClass(Monster.class, user.getBoundingBox().inflate(mode == 4 ? 96 : 32)).forEach(monster -> monster.addEffect(effect(MobEffects.GLOWING, mode == 4 ? 600 : 240, 0)));
        // Finds the closest dropped item within 96 blocks by squared distance and sets its glowing
        // tag directly, rather than through an effect, since item entities are not living
        // entities.
        if (mode == 3) { ItemEntity item = user.level().getEntitiesOfClass(ItemEntity.class, user.getBoundingBox().inflate(96)).stream().min(Comparator.comparingDouble(user::distanceToSqr)).orElse(null); if (item == null) tell(user, "No dropped item was found nearby."); else { item.setGlowingTag(true); tell(user, "Lost Item Tracking: " + item.getItem().getHoverName().getString()); } }
        if (mode == 0 && user instanceof ServerPlayer player) { SlimeyRecords.setWaypoint(player); tell(user, "Waypoint set: " + SlimeyRecords.waypoint(player)); }
        // Safe Path needs an existing waypoint. When the waypoint is empty, giveCompass returns
        // false and the player is told to set one first.
        if (mode == 1) { user.addEffect(effect(MobEffects.MOVEMENT_SPEED, 300, 1)); if (user instanceof ServerPlayer player) { if (giveCompass(player, SlimeyRecords.waypointPos(player), "Polaris: Safe Path")) tell(user, "Safe Path compass points to " + SlimeyRecords.waypoint(player)); else tell(user, "Set a waypoint with Waypoint Creation before using Safe Path."); } }
        // The ore search scans 32 blocks in each direction around the user, and a compass is given
        // only when a match is found.
        if (mode == 4 && user instanceof ServerPlayer player) { BlockPos ore = findOre(user, 32); if (ore != null) giveCompass(player, Optional.of(GlobalPos.of(user.level().dimension(), ore)), "Polaris: World Compass"); tell(user, ore == null ? "World Compass found no nearby ore deposit." : "World Compass points to an ore deposit at " + ore.toShortString()); }
    }

    /**
     * Returns false without giving anything when the target is empty. The tracker is created with
     * tracked set to false, so the compass points at the position without needing a lodestone
     * there. If the inventory cannot take the compass, it is dropped at the player.
     */
    private boolean giveCompass(ServerPlayer player, Optional<GlobalPos> target, String name) { if (target.isEmpty()) return false; ItemStack compass = new ItemStack(Items.COMPASS); compass.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(target, false)); compass.set(DataComponents.CUSTOM_NAME, Component.literal(name)); if (!player.getInventory().add(compass)) player.drop(compass, false); return true; }
    /**
     * Matches by description id substring, so a block such as block.minecraft.iron_ore or
     * block.minecraft.ancient_debris qualifies, and so does any other block whose id contains
     * _ore. findClosestMatch returns the closest match, or null here when there is none.
     */
    private BlockPos findOre(LivingEntity user, int radius) { BlockPos origin = user.blockPosition(); return BlockPos.findClosestMatch(origin, radius, radius, pos -> { String descriptionId = user.level().getBlockState(pos).getBlock().getDescriptionId(); return descriptionId.contains("_ore") || descriptionId.contains("ancient_debris"); }).orElse(null); }

    private void cornucopia(LivingEntity user, int mode) {
        // Setting the damage to 0 fully repairs the held item, while the passive in onTick repairs
        // one point at a time.
        if (mode == 0) { ItemStack held = user.getMainHandItem(); if (held.isDamageableItem()) held.setDamageValue(0); }
        if (user instanceof Player player && mode == 1) player.getInventory().add(new ItemStack(Items.ARROW, 64));
        if (user instanceof Player player && mode == 2) { player.getFoodData().eat(10, 1); player.getInventory().add(new ItemStack(Items.BREAD, 8)); }
        if (mode == 3) { restoreMagicule(user, 500, 400); tell(user, "Mana Supply restored 500 Magicule."); }
        // The first if on this line only refills food for players, and the second gives 2,000
        // Magicule to the user and 500 to each nearby non-monster, whether or not the user is a
        // player.
        if (user instanceof Player player && mode == 4) player.getFoodData().eat(20, 1.2F); if (mode == 4) { restoreMagicule(user, 2_000, 900); nearby(user, 24).forEach(entity -> restoreMagicule(entity, 500, 400)); tell(user, "Endless Feast supplied Magicule to your entire gathering."); }
        user.addEffect(effect(MobEffects.REGENERATION, mode == 4 ? 600 : 160, mode == 4 ? 1 : 0));
    }

    /**
     * Adds the amount directly to the entity's stored Magicule and starts the Magicule
     * regeneration effect for the given number of ticks. No upper bound is applied in this method.
     */
    private void restoreMagicule(LivingEntity entity, double amount, int duration) { IExistence existence = TensuraStorages.getExistenceFrom(entity); existence.setMagicule(existence.getMagicule() + amount); entity.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.MAGICULE_REGENERATION), duration, 0, false, true)); }

    private void maestro(LivingEntity user, int mode) {
        // Mode 4 uses radius 24 and 600-tick durations, and the other modes use radius 10 and 200
        // ticks. The ally list is gathered once and reused by every block below.
        int radius = mode == 4 ? 24 : 10; int duration = mode == 4 ? 600 : 200; List<LivingEntity> allies = nearby(user, radius);
        // Mode 4 also runs every block below, so one ultimate press syncs cooldowns, shares buffs,
        // queues the pulses and cleanses.
        if (mode == 0 || mode == 4) { int reduced = reduceCooldowns(allies, mode == 4 ? 80 : 40); tell(user, "Cooldown Sync refreshed " + reduced + " allied skill timers."); }
        if (mode == 1 || mode == 4) { int shared = shareBeneficialEffects(user, allies, duration); tell(user, "Shared Buffs distributed " + shared + " active effects."); }
        // The three queued pulses are scheduled by SlimeyRecords; this call only passes the
        // conductor and radius.
        if ((mode == 2 || mode == 4) && user instanceof ServerPlayer conductor) { SlimeyRecords.startMaestroQueue(conductor, radius); tell(user, "Ability Queue scheduled three coordinated support pulses."); }
        if (mode == 3 || mode == 4) { for (LivingEntity ally : allies) { ally.removeEffect(MobEffects.WEAKNESS); ally.removeEffect(MobEffects.MOVEMENT_SLOWDOWN); ally.removeEffect(MobEffects.DIG_SLOWDOWN); ally.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, duration, mode == 4 ? 1 : 0)); } tell(user, mode == 4 ? "Perfect Orchestra synchronized the entire group." : "Harmony Pulse cleared disruption and fortified the group."); }
    }

    /**
     * Runs every 20 ticks from onTick. Each cooling mode of the user's other learned skills is
     * advanced by 1, and this skill's own instance is skipped so the passive never shortens its
     * own cooldown. Haste is granted only when at least one timer was advanced.
     */
    private void maestroPassive(ManasSkillInstance activeInstance, LivingEntity user) { int advanced = 0; for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(user).getLearnedSkills()) { if (skill == activeInstance) continue; for (int mode = 0; mode < skill.getModes(); mode++) if (skill.onCoolDown(mode)) { skill.decreaseCoolDown(1, mode); advanced++; } } if (advanced > 0) user.addEffect(effect(MobEffects.DIG_SPEED, 120, 0)); }

    private void demeter(LivingEntity user, int mode) {
        // The search box is 2*radius+1 wide on X and Z and 5 tall, so radius 5 gives 11 x 5 x 11 =
        // 605 positions and radius 12 gives 25 x 5 x 25.
        int radius = mode == 4 ? 12 : 5; int affected = 0;
        // betweenClosed reuses one mutable position, so pos must be used right away and not stored
        // beyond the current pass of the loop.
        for (BlockPos pos : BlockPos.betweenClosed(user.blockPosition().offset(-radius, -2, -radius), user.blockPosition().offset(radius, 2, radius))) {
            BlockState state = user.level().getBlockState(pos); if (!(state.getBlock() instanceof CropBlock crop)) continue;
            // Mode 0 breaks mature crops with drops. Mode 1 also replants the default (youngest)
            // state, with flag 3 to update neighbours and clients. Modes 2 and 4 set every crop to
            // its maximum age and count it even when it was already mature.
            if (mode == 0 && crop.isMaxAge(state)) { user.level().destroyBlock(pos, true, user); affected++; }
            else if (mode == 1 && crop.isMaxAge(state)) { user.level().destroyBlock(pos, true, user); user.level().setBlock(pos, crop.defaultBlockState(), 3); affected++; }
            else if (mode == 2 || mode == 4) { user.level().setBlock(pos, crop.getStateForAge(crop.getMaxAge()), 3); affected++; }
        }
        // Animals within the radius are only given a path to the user's position at speed 1.1;
        // they are not teleported.
        if (mode == 3 || mode == 4) { int guided = 0; for (Animal animal : user.level().getEntitiesOfClass(Animal.class, user.getBoundingBox().inflate(radius), animal -> true)) { animal.getNavigation().moveTo(user.getX(), user.getY(), user.getZ(), 1.1); guided++; } if (guided > 0) tell(user, "Guided " + guided + " farm animals."); }
        // The count is reported only when crops were affected, and the wording depends on the mode
        // group: modes 0 and 1 say harvested, the others say accelerated.
        if (affected > 0) tell(user, (mode == 0 || mode == 1 ? "Harvested " : "Accelerated ") + affected + " crops.");
        user.addEffect(effect(MobEffects.LUCK, mode == 4 ? 600 : 240, mode == 4 ? 2 : 0)); user.addEffect(effect(MobEffects.MOVEMENT_SPEED, 200, 0)); tell(user, mode == 4 ? "Eternal Harvest blesses the surrounding land." : "Nature's Blessing nourishes nearby growth.");
    }

    /**
     * Every mode grants Night Vision. The chronicle work needs a server player, and the mode picks
     * how many recent entries are shown: 3, 5 or 8.
     */
    private void mnemosyne(LivingEntity user, LivingEntity target, int mode) {
        user.addEffect(effect(MobEffects.NIGHT_VISION, 300, 0)); if (target != null && (mode == 3 || mode == 4)) target.addEffect(effect(MobEffects.GLOWING, 240, 0));
        if (user instanceof ServerPlayer player) {
            // Shows whatever death location SlimeyRecords stored through onDeath.
            if (mode == 0) tell(user, "Death Replay location: " + SlimeyRecords.lastDeath(player));
            else if (mode == 1) { SlimeyRecords.recordChronicle(player, "Journey", user.blockPosition().toShortString() + " [" + user.level().dimension().location() + "]"); tell(user, "Journey Archive: " + SlimeyRecords.recentChronicle(player, 3)); }
            else if (mode == 2) { String discovery = target != null ? target.getDisplayName().getString() : user.level().getBlockState(user.blockPosition().below()).getBlock().getName().getString(); SlimeyRecords.recordChronicle(player, "Discovery", discovery + " at " + user.blockPosition().toShortString()); tell(user, "Discovery Log recorded " + discovery + "."); }
            else if (mode == 3) tell(user, "Search History: " + SlimeyRecords.recentChronicle(player, 5));
            else { SlimeyRecords.recordChronicle(player, "Eternal Chronicle", "Ultimate snapshot at " + user.blockPosition().toShortString()); tell(user, "Eternal Chronicle: " + SlimeyRecords.recentChronicle(player, 8)); }
        }
    }

    /**
     * Mnemosyne stores the death before the default handling runs, so Death Replay can report it
     * later.
     */
    @Override
    public boolean onDeath(ManasSkillInstance instance, LivingEntity user, DamageSource source) {
        if (definition == UltimateSkill.MNEMOSYNE && user instanceof ServerPlayer player) SlimeyRecords.death(player);
        return super.onDeath(instance, user, source);
    }

    @Override
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity user, DamageSource source, Changeable<Float> damage) {
        // Only Aegion changes damage, and only when a damage value is present. It keeps 60
        // percent, so 10 damage becomes 6.
        if (definition == UltimateSkill.AEGION && damage.isPresent()) {
            damage.set(damage.get() * 0.60F);
            // Resistance II for 80 ticks after each hit, with 10 particles as feedback.
            user.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 80, 1));
            aura(user, 10);
        }
        return super.onTakenDamage(instance, user, source, damage);
    }

    private void camelot(LivingEntity user, int mode) {
        // Villagers are gathered once within 20 blocks, or 48 in mode 4, and reused by the rally
        // and Golden Age blocks.
        int radius = mode == 4 ? 48 : 20; List<Villager> workers = user.level().getEntitiesOfClass(Villager.class, user.getBoundingBox().inflate(radius));
        if (mode == 0 || mode == 4) { for (Villager worker : workers) { worker.getNavigation().moveTo(user.getX(), user.getY(), user.getZ(), 1.0); worker.addEffect(effect(MobEffects.MOVEMENT_SPEED, mode == 4 ? 600 : 240, 1)); worker.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, mode == 4 ? 600 : 240, 0)); } tell(user, "Workforce Assignment rallied " + workers.size() + " villagers."); }
        if (user instanceof ServerPlayer player && mode == 1) { SlimeyRecords.setTerritory(player, 32); tell(user, "Infrastructure Planning saved " + SlimeyRecords.territory(player)); }
        // Sorts every linked store, then sums the item counts across all their slots for the
        // report.
        if (user instanceof ServerPlayer player && mode == 2) { List<Container> stores = SlimeyRecords.linkedStorage(player); sortNetwork(stores); int resources = stores.stream().mapToInt(store -> { int count = 0; for (int s = 0; s < store.getContainerSize(); s++) count += store.getItem(s).getCount(); return count; }).sum(); tell(user, "Resource Management sorted " + stores.size() + " linked stores containing " + resources + " items."); }
        if (user instanceof ServerPlayer player && mode == 3) { SlimeyRecords.setTerritory(player, 64); tell(user, "Territory Expansion established " + SlimeyRecords.territory(player)); }
        // Mode 4 stores the widest territory value, 96, after 32 for mode 1 and 64 for mode 3.
        if (user instanceof ServerPlayer player && mode == 4) SlimeyRecords.setTerritory(player, 96);
        // Matures crops in a 25 x 5 x 25 box around the user, in the same way as Demeter mode 2,
        // and gives the gathered villagers Regeneration II.
        if (mode == 4) { for (BlockPos pos : BlockPos.betweenClosed(user.blockPosition().offset(-12, -2, -12), user.blockPosition().offset(12, 2, 12))) { BlockState state = user.level().getBlockState(pos); if (state.getBlock() instanceof CropBlock crop) user.level().setBlock(pos, crop.getStateForAge(crop.getMaxAge()), 3); } workers.forEach(worker -> worker.addEffect(effect(MobEffects.REGENERATION, 600, 1))); tell(user, "Golden Age blessed the realm, its workers, and its fields."); }
        // All modes finish by giving nearby non-monsters Haste and Luck, and the user Hero of the
        // Village.
        nearby(user, mode == 4 ? 32 : 12).forEach(entity -> { entity.addEffect(effect(MobEffects.DIG_SPEED, mode == 4 ? 600 : 200, 0)); entity.addEffect(effect(MobEffects.LUCK, mode == 4 ? 600 : 200, 0)); });
        user.addEffect(effect(MobEffects.HERO_OF_THE_VILLAGE, mode == 4 ? 600 : 240, 0));
    }

    /**
     * Every mode ends with the shared cleanse and heal on nearby non-monsters, so mode 2 has no
     * effect beyond that block.
     */
    private void hestia(LivingEntity user, LivingEntity target, int mode) {
        if (user instanceof ServerPlayer player && mode == 0) { SlimeyRecords.setSanctuary(player, 12, 1_200); tell(user, "Sanctuary Field established here for one minute."); }
        // Pulls the nearest ally to the user's position. nearestAlly prefers a player over other
        // nearby non-monsters.
        if (mode == 1) { LivingEntity ally = nearestAlly(user); if (ally != null) ally.teleportTo(user.getX(), user.getY(), user.getZ()); }
        // The ally must be another player in the same level within 16 blocks, and the nearest one
        // is chosen.
        if (mode == 3 && user instanceof ServerPlayer player) { ServerPlayer ally = player.server.getPlayerList().getPlayers().stream().filter(candidate -> candidate != player && candidate.level() == player.level() && candidate.distanceToSqr(player) < 256).min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null); if (ally == null) tell(user, "Last Light needs a nearby player ally to protect."); else { SlimeyRecords.markLastLight(player, ally); tell(user, "Last Light now protects " + ally.getName().getString() + " for ten minutes."); } }
        if (user instanceof ServerPlayer player && mode == 4) { SlimeyRecords.setSanctuary(player, 28, 6_000); tell(user, "Eternal Sanctuary established here for five minutes."); }
        // Removes poison, wither and weakness and grants Regeneration and Resistance. Mode 4 uses
        // radius 28, 600 ticks and level II; other modes use radius 12, 180 ticks and level I.
        nearby(user, mode == 4 ? 28 : 12).forEach(entity -> { entity.removeEffect(MobEffects.POISON); entity.removeEffect(MobEffects.WITHER); entity.removeEffect(MobEffects.WEAKNESS); entity.addEffect(effect(MobEffects.REGENERATION, mode == 4 ? 600 : 180, mode == 4 ? 1 : 0)); entity.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, mode == 4 ? 600 : 180, mode == 4 ? 1 : 0)); });
    }

    private void aegion(LivingEntity user, LivingEntity target, int mode) {
        // Interception moves the user to the nearest other player within 16 blocks and gives that
        // ally Resistance II for 120 ticks. Nothing happens when no such player exists.
        if (mode == 0 && user instanceof ServerPlayer player) { ServerPlayer ally = player.server.getPlayerList().getPlayers().stream().filter(candidate -> candidate != player && candidate.level() == player.level() && candidate.distanceToSqr(player) < 256).min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null); if (ally != null) { player.teleportTo(ally.getX(), ally.getY(), ally.getZ()); ally.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 120, 1)); tell(user, "Interception protected " + ally.getName().getString() + "."); } }
        // Every mode buffs the user. Mode 4 gives Resistance III and Absorption IV for 600 ticks;
        // the others give level II of each for 220 ticks.
        user.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, mode == 4 ? 600 : 220, mode == 4 ? 2 : 1)); user.addEffect(effect(MobEffects.ABSORPTION, mode == 4 ? 600 : 220, mode == 4 ? 3 : 1));
        if (mode == 2 && user instanceof ServerPlayer player) { ServerPlayer ally = player.server.getPlayerList().getPlayers().stream().filter(candidate -> candidate != player && candidate.level() == player.level() && candidate.distanceToSqr(player) < 256).min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null); if (ally == null) tell(user, "Protective Exchange needs a nearby player ally."); else { SlimeyRecords.markGuardianOath(player, ally); ally.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 2_400, 0)); tell(user, "Protective Exchange will share " + ally.getName().getString() + "'s damage for two minutes."); } }
        if (mode == 1 || mode == 4) nearby(user, mode == 4 ? 28 : 12).forEach(entity -> entity.addEffect(effect(MobEffects.DAMAGE_RESISTANCE, 220, 1)));
    }

    /**
     * Mode 0 links the user and the nearest player both ways. When no such player exists it
     * returns before any buff.
     */
    private void euphonia(LivingEntity user, int mode) {
        if (user instanceof ServerPlayer player && mode == 0) { ServerPlayer ally = player.server.getPlayerList().getPlayers().stream().filter(candidate -> candidate != player && candidate.level() == player.level() && candidate.distanceToSqr(player) < 256).min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null); if (ally == null) { tell(user, "No nearby player is available for Harmonic Link."); return; } SlimeyRecords.setHarmonyLink(player, ally); SlimeyRecords.setHarmonyLink(ally, player); tell(user, "Harmonic Link established with " + ally.getName().getString() + "."); }
        int radius = mode == 4 ? 28 : 12; int duration = mode == 4 ? 600 : 180; List<LivingEntity> allies = nearby(user, radius);
        allies.forEach(entity -> { entity.addEffect(effect(MobEffects.REGENERATION, mode == 4 ? 600 : 180, 0)); entity.addEffect(effect(MobEffects.MOVEMENT_SPEED, mode == 4 ? 600 : 180, 1)); entity.addEffect(effect(MobEffects.DIG_SPEED, mode == 4 ? 600 : 180, 1)); if (mode == 3 || mode == 4) clearDiscord(entity); });
        // The linked partner is reached by id anywhere on the server, even outside the radius.
        // When they are offline, getPlayer returns null and the partner block is skipped.
        if (user instanceof ServerPlayer player && SlimeyRecords.harmonyLink(player) != null) {
            ServerPlayer linked = player.server.getPlayerList().getPlayer(SlimeyRecords.harmonyLink(player));
            // Buffs are shared in both directions and the counts are added together. Modes 2 and 4
            // reduce only the partner's cooldowns, by 30 or 60.
            if (linked != null) { linked.addEffect(effect(MobEffects.REGENERATION, duration, 0)); linked.addEffect(effect(MobEffects.MOVEMENT_SPEED, duration, 1)); if (mode == 1 || mode == 4) { int shared = shareBeneficialEffects(user, List.of(linked), duration); shared += shareBeneficialEffects(linked, List.of(user), duration); tell(user, "Resonance Pulse shared " + shared + " effects across your linked bond."); } if (mode == 2 || mode == 4) reduceCooldowns(List.of(linked), mode == 4 ? 60 : 30); if (mode == 3 || mode == 4) clearDiscord(linked); }
        }
    }

    /**
     * Returns how many skill-and-mode pairs were on cooldown and reduced, not how many allies or
     * skills were affected.
     */
    private int reduceCooldowns(List<? extends LivingEntity> allies, int amount) { int changed = 0; for (LivingEntity ally : allies) for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(ally).getLearnedSkills()) for (int mode = 0; mode < skill.getModes(); mode++) if (skill.onCoolDown(mode)) { skill.decreaseCoolDown(amount, mode); changed++; } return changed; }
    /**
     * Copies each beneficial effect of the source to every recipient, keeping its amplifier and
     * using the longer of its remaining duration and the minimum. For example, Speed with 100
     * ticks left and a minimum of 180 is given for 180. The count is effects times recipients.
     */
    private int shareBeneficialEffects(LivingEntity source, List<? extends LivingEntity> recipients, int minimumDuration) { int shared = 0; for (MobEffectInstance active : source.getActiveEffects()) { if (active.getEffect().value().getCategory() != MobEffectCategory.BENEFICIAL) continue; for (LivingEntity recipient : recipients) { recipient.addEffect(new MobEffectInstance(active.getEffect(), Math.max(active.getDuration(), minimumDuration), active.getAmplifier(), false, true)); shared++; } } return shared; }
    private void clearDiscord(LivingEntity ally) { ally.removeEffect(MobEffects.CONFUSION); ally.removeEffect(MobEffects.WEAKNESS); ally.removeEffect(MobEffects.MOVEMENT_SLOWDOWN); ally.removeEffect(MobEffects.DIG_SLOWDOWN); ally.removeEffect(MobEffects.POISON); ally.removeEffect(MobEffects.WITHER); }

    /**
     * Searches a box grown by 16 blocks around the user's hitbox and picks the closest Monster by
     * squared distance, or returns null when there is none.
     */
    private LivingEntity nearestTarget(LivingEntity user) { return user.level().getEntitiesOfClass(Monster.class, user.getBoundingBox().inflate(16)).stream().min(Comparator.comparingDouble(user::distanceToSqr)).orElse(null); }
    /**
     * Within 16 blocks, the closest player among non-monsters wins. Only when no player is present
     * does it fall back to the closest other living non-monster.
     */
    private LivingEntity nearestAlly(LivingEntity user) { List<LivingEntity> allies = nearby(user, 16); LivingEntity playerAlly = allies.stream().filter(Player.class::isInstance).min(Comparator.comparingDouble(user::distanceToSqr)).orElse(null); return playerAlly != null ? playerAlly : allies.stream().min(Comparator.comparingDouble(user::distanceToSqr)).orElse(null); }
    /**
     * Returns every living entity in the grown box except the user and instances of Monster, so
     * players, villagers and animals all count as allies.
     */
    private List<LivingEntity> nearby(LivingEntity user, double radius) { return user.level().getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(radius), entity -> entity != user && !(entity instanceof Monster)); }
    /**
     * Every effect applied by this class is non-ambient and shows particles.
     */
    private MobEffectInstance effect(Holder<MobEffect> effect, int duration, int amplifier) { return new MobEffectInstance(effect, duration, amplifier, false, true); }
    /**
     * Only server players receive messages. For any other user the text is silently dropped.
     */
    private void tell(LivingEntity user, String message) { if (user instanceof ServerPlayer player) player.sendSystemMessage(Component.literal(message)); }
    /**
     * Particles are sent only from a server level, centred one block above the user's feet and
     * spread 1.5, 1 and 1.5 blocks on X, Y and Z.
     */
    private void aura(LivingEntity user, int count) { if (user.level() instanceof ServerLevel level) level.sendParticles(modeParticle(), user.getX(), user.getY() + 1, user.getZ(), count, 1.5, 1, 1.5, 0.02); }

    private ParticleOptions modeParticle() {
        return switch (definition) {
            case EUCLID, MNEMOSYNE -> ParticleTypes.ENCHANT;
            case DEMETER, CORNUCOPIA -> ParticleTypes.HAPPY_VILLAGER;
            case EUPHONIA, HESTIA -> ParticleTypes.END_ROD;
            case AEGION -> ParticleTypes.TOTEM_OF_UNDYING;
            // Polaris, Maestro, Athena, Daedalus, Mercury and Camelot all fall to this default.
            default -> ParticleTypes.PORTAL;
        };
    }
}
