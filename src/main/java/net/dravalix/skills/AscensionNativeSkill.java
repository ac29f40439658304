/*
 * Defines a unique-type Tensura skill tied to one ascension form, with its name, description and
 * icon keys all built from the id passed in. A player can acquire it through a catalog permit for
 * the dravalix:<id> location or, as a server player, once WorldLanguageManager reports that the
 * native awakening for the form is ready. Pressing it on the server asks WorldLanguageManager to
 * perform the ascension power. The reply message is shown in every case, and the cooldown and
 * mastery apply only when the power succeeds.
 */
package net.dravalix.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class AscensionNativeSkill extends Skill
{
    /**
     * Set on mode slot 0 only after a successful activation, so a failed attempt can be retried at
     * once.
     */
    private static final int COOLDOWN_SECONDS = 300;
    private final String id;
    /**
     * Used as the key for both the awakening check and the power call, so both must agree on the
     * same form string.
     */
    private final String ascensionForm;

    public AscensionNativeSkill(String id, String ascensionForm)
    {
        super(SkillType.UNIQUE);
        this.id = id;
        this.ascensionForm = ascensionForm;
    }

    @Override
    public MutableComponent getName()
    {
        return Component.translatable("dravalix.skill." + this.id);
    }

    @Override
    public MutableComponent getSkillDescription()
    {
        return Component.translatable("dravalix.skill." + this.id + ".description");
    }

    @Override
    public ResourceLocation getSkillIcon()
    {
        // The icon always comes from the unique folder, to match the UNIQUE type passed to super.
        return ResourceLocation.fromNamespaceAndPath("dravalix",
                "textures/skill/unique/" + this.id + ".png");
    }

    @Override
    public int getMaxMastery()
    {
        return 100;
    }

    /**
     * @return {@code true} when the catalog permits acquisition or the native awakening for
     * this ascension form is ready.
     */
    @Override
    public boolean checkAcquiringRequirement(Player player, double ep)
    {
        // Uses the same dravalix namespace and path as CatalogSkillDefinition.resourceId, so
        // catalog permits for this id apply here.
        ResourceLocation skillId = ResourceLocation.fromNamespaceAndPath("dravalix", this.id);
        // The check short-circuits. A permit alone is enough, even for a client-side Player.
        // Without one, only a ServerPlayer can pass through the awakening check.
        return CatalogAcquisitionPermit.isPermitted(player, skillId)
                || (player instanceof ServerPlayer serverPlayer
                && WorldLanguageManager.isNativeUniqueAwakeningReady(serverPlayer, this.ascensionForm));
    }

    @Override
    public int getModes(ManasSkillInstance instance)
    {
        // This is the only mode, matching cooldown slot 0, which onPressed reads and writes.
        return 1;
    }

    @Override
    public double getMagiculeCost(LivingEntity self, ManasSkillInstance instance, int mode)
    {
        return 250.0D;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity self, int keyTime, int mode)
    {
        // Returns silently on the client, for non-player entities, and while mode 0 is still
        // cooling down.
        if (self.level().isClientSide() || !(self instanceof ServerPlayer serverPlayer) || instance.onCoolDown(0))
        {
            return;
        }

        WorldLanguageManager.ActionResult result = WorldLanguageManager.performAscensionPower(
                serverPlayer, this.ascensionForm);
        if (!result.success())
        {
            serverPlayer.sendSystemMessage(Component.literal(result.message()));
            return;
        }

        // Runs only after success. A failure has already returned without any cooldown or mastery.
        instance.setCoolDown(COOLDOWN_SECONDS, 0);
        instance.addMasteryPoint(serverPlayer, 2.0D);
        serverPlayer.sendSystemMessage(Component.literal(result.message()));
    }
}
