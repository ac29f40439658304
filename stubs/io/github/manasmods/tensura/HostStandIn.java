// Stand-in for the host mod's own game logic: skill ticking, cooldowns, damage/death hooks, skill key, reincarnation on join.
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.TensuraSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class HostStandIn {
    private static boolean initialized;
    private static long ticks;

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        TensuraAttributes.init(); TensuraMobEffects.init(); TensuraGameRules.init(); UniqueSkills.init(); TensuraSkills.init();
        NeoForge.EVENT_BUS.addListener(HostStandIn::onServerTick);
        NeoForge.EVENT_BUS.addListener(HostStandIn::onDamage);
        NeoForge.EVENT_BUS.addListener(HostStandIn::onDeath);
        NeoForge.EVENT_BUS.addListener(HostStandIn::onJoin);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, HostStandIn::onClone);
    }

    /** The skill key: checks ownership, mode, cooldown and Magicules, charges the cost, then calls onPressed. */
    public static void press(ServerPlayer player, ResourceLocation skillId, int mode) {
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(skillId).orElse(null);
        if (instance == null || instance.getMastery() < 0) { tell(player, "You do not have the skill " + skillId + "."); return; }
        ManasSkill skill = instance.getSkill();
        String name = skill.getName().getString();
        if (mode < 0 || mode >= instance.getModes()) { tell(player, name + " has no mode " + mode + "."); return; }
        if (instance.onCoolDown(mode)) { tell(player, name + " is on cooldown for " + instance.getCoolDown(mode) + "s."); return; }
        double cost = skill instanceof Skill tensuraSkill ? tensuraSkill.getMagiculeCost(player, instance, mode) : 0.0;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (cost > 0 && existence.getMagicule() < cost) {
            tell(player, "Not enough Magicules for " + name + ": " + Math.round(existence.getMagicule()) + "/" + Math.round(cost) + ".");
            return;
        }
        if (cost > 0) existence.setMagicule(existence.getMagicule() - cost);
        skill.onPressed(instance, player, 0, mode);
    }

    private static void tell(ServerPlayer player, String text) { player.sendSystemMessage(Component.literal(text)); }

    private static void onServerTick(ServerTickEvent.Post event) {
        boolean second = ++ticks % 20 == 0;
        for (Map.Entry<LivingEntity, SkillStorage> entry : SkillAPI.storages().entrySet()) {
            LivingEntity entity = entry.getKey();
            SkillStorage storage = entry.getValue();
            if (storage.getOwner() != entity || !entity.isAlive() || entity.level().isClientSide()) continue;
            for (ManasSkillInstance instance : storage.getLearnedSkills()) {
                if (storage.getSkill(instance.getSkillId()).orElse(null) != instance) continue;
                if (second) instance.tickCoolDowns();
                if (instance.getSkill().canTick(instance, entity)) instance.getSkill().onTick(instance, entity);
            }
        }
        if (second) TensuraStorages.regenerate();
    }

    private static void onDamage(LivingDamageEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;
        Changeable<Float> amount = Changeable.of(event.getNewDamage());
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (!instance.getSkill().onTakenDamage(instance, entity, event.getSource(), amount)) { amount.set(0F); break; }
        }
        event.setNewDamage(amount.isPresent() ? amount.get() : 0F);
    }

    private static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (!instance.getSkill().onDeath(instance, entity, event.getSource())) { event.setCanceled(true); return; }
        }
    }

    /** As the host does for a new character: a player with no race gets the reincarnation menu and screen. */
    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (RaceAPI.getRaceFrom(player).getRace().isPresent()) return;
        openReincarnation(player);
    }

    /** The host's character reset: reset counter +1; race, skills and EP back to a new character's; the reincarnation screen again. */
    public static void reset(ServerPlayer player) {
        TensuraStorages.newCharacter(player);
        RaceAPI.getRaceFrom(player).setRace(null);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance instance : skills.getLearnedSkills()) skills.forgetSkill(instance.getSkillId(), null);
        openReincarnation(player);
    }

    private static void openReincarnation(ServerPlayer player) {
        ReincarnationMenu menu = new ReincarnationMenu(player);
        player.containerMenu = menu;
        Minecraft.getInstance().setScreen(new ReincarnationScreen(menu, player));
    }

    private static void onClone(PlayerEvent.Clone event) {
        SkillAPI.share(event.getOriginal(), event.getEntity());
        RaceAPI.share(event.getOriginal(), event.getEntity());
        TensuraStorages.share(event.getOriginal(), event.getEntity());
    }

    private HostStandIn() {}
}
