// Stand-in for Minecraft's FoodData: food level, saturation and exhaustion, with natural regeneration while fed.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20, tickTimer;
    private float saturationLevel = 5F, exhaustionLevel;

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0F, Math.min(foodLevel, saturationLevel + nutrition * saturationModifier * 2F));
    }

    /**
     * No starvation damage at zero food and no check of the natural-regeneration game rule or
     * difficulty, unlike Minecraft, which hurts the player every 80 ticks while starving.
     */
    public void tick(Player player) {
        if (exhaustionLevel > 4F) {
            exhaustionLevel -= 4F;
            if (saturationLevel > 0F) saturationLevel = Math.max(saturationLevel - 1F, 0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.getHealth() > 0 && player.getHealth() < player.getMaxHealth();
        if (hurt && saturationLevel > 0F && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6F);
                player.heal(f / 6F);
                addExhaustion(f);
                tickTimer = 0;
            }
        } else if (hurt && foodLevel >= 18) {
            if (++tickTimer >= 80) {
                player.heal(1F);
                addExhaustion(6F);
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }

    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40F); }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = level; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
}
