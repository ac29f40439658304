package net.dravalix.potion;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.dravalix.DravaLix;

/**
 * Registers brewing recipes for the Potion of Adaptation tier escalation.
 */
public final class ModBrewingRecipes {

    /**
     * Each tier brews only from the tier below it, so Tier IV is reached through all three
     * glowstone steps. Glowstone here applies only to these modded input potions.
     */
    public static void onRegisterBrewingRecipes(RegisterBrewingRecipesEvent event) {
        var builder = event.getBuilder();

        // Tier I: Awkward Potion + Adaptation Catalyst
        builder.addMix(Potions.AWKWARD, ModItems.ADAPTATION_CATALYST.get(), ModPotions.ADAPTATION_TRIAL);

        // Tier II: Potion of Adaptation + Glowstone Dust
        builder.addMix(ModPotions.ADAPTATION_TRIAL, Items.GLOWSTONE_DUST, ModPotions.ADAPTATION_TRIAL_2);

        // Tier III: Potion of Adaptation II + Glowstone Dust
        builder.addMix(ModPotions.ADAPTATION_TRIAL_2, Items.GLOWSTONE_DUST, ModPotions.ADAPTATION_TRIAL_3);

        // Tier IV: Potion of Adaptation III + Glowstone Dust
        builder.addMix(ModPotions.ADAPTATION_TRIAL_3, Items.GLOWSTONE_DUST, ModPotions.ADAPTATION_TRIAL_4);

        DravaLix.LOGGER.info(
                "[Oozy Codex] Registered brewing recipes: Awkward Potion + Adaptation Catalyst -> "
                        + "Potion of Adaptation, then Glowstone Dust escalating through Tiers II-IV."
        );
    }

    private ModBrewingRecipes() {}
}
