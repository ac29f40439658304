// Stand-in for Minecraft's Potion: a named list of effects a potion item gives.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;
import java.util.List;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;
    public Potion(MobEffectInstance... effects) { this(null, effects); }
    public Potion(String name, MobEffectInstance... effects) { this.name = name; this.effects = List.of(effects); }
    public String getName() { return name; }
    public List<MobEffectInstance> getEffects() { return effects; }
    public boolean hasInstantEffects() { for (MobEffectInstance e : effects) if (e.getEffect().value().isInstantenous()) return true; return false; }
}
