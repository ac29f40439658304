// Stand-in for Minecraft's LivingEntity: health, the damage path with its NeoForge events, effects, attributes and equipment.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

/**
 * Sends damage through the incoming-damage, armor, resistance and damage events, and applies
 * effects and attributes from plain maps. Shields, the hurt cooldown, absorption, knockback, loot
 * and the death animation of Minecraft's LivingEntity are left out.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private float health;
    protected boolean dead;
    private boolean baby;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Arrays.fill(equipment, ItemStack.EMPTY);
        health = getMaxHealth();
    }

    /**
     * Only ticks effects and drops the expired ones; Minecraft's AI step and movement are absent.
     */
    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            if (!effect.tick(this, () -> {})) it.remove();
        }
    }

    // attributes
    /** The entity's instance of a registered attribute (created on first use with its base value), else null. */
    public AttributeInstance getAttribute(Holder<Attribute> holder) {
        // Any registered attribute is created on demand, while Minecraft returns null for
        // attributes missing from the type's attribute map.
        Attribute attribute = holder.value();
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null && BuiltInRegistries.ATTRIBUTE.getKey(attribute) != null) {
            instance = new AttributeInstance(holder, baseValue(attribute));
            attributes.put(attribute, instance);
        }
        return instance;
    }

    protected double baseValue(Attribute attribute) {
        if (attribute == Attributes.MAX_HEALTH.value()) return getType().getDefaultMaxHealth();
        // One movement speed for every type, where Minecraft sets it per type.
        if (attribute == Attributes.MOVEMENT_SPEED.value()) return 0.25;
        return attribute.getDefaultValue();
    }

    public double getAttributeValue(Holder<Attribute> holder) {
        AttributeInstance instance = getAttribute(holder);
        return instance == null ? 0 : instance.getValue();
    }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    // health and damage
    public float getHealth() { return health; }
    public void setHealth(float value) { health = Math.max(0F, Math.min(getMaxHealth(), value)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0F; }
    @Override public boolean isPickable() { return !isRemoved(); }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled()) return;
        if (event.getAmount() > 0 && health > 0) setHealth(health + event.getAmount());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE))) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        float original = incoming.getAmount(), reduced = original;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) { // vanilla armor formula
            float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            reduced *= 1F - Math.max(armor * 0.2F, Math.min(20F, armor - reduced / (2F + toughness / 4F))) / 25F;
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null) reduced = Math.max(reduced * (25 - (resistance.getAmplifier() + 1) * 5) / 25F, 0F);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, reduced));
        float damage = Math.max(0F, pre.getNewDamage());
        if (damage > 0) setHealth(health - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, damage));
        if (isDeadOrDying() && !dead && !NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) die(source);
        return true;
    }

    /** Death after an uncancelled LivingDeathEvent: a non-player leaves its level. */
    protected void die(DamageSource source) {
        // Removal is immediate and nothing drops, while Minecraft plays a death animation before
        // removal and drops loot and experience.
        dead = true;
        if (!(this instanceof Player)) discard();
    }

    // effects
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffect key = effect.getEffect().value();
        MobEffectInstance old = effects.get(key);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (key.isInstantenous()) {
            key.applyInstantenousEffect(source, source, this, effect.getAmplifier(), 1.0);
            return true;
        }
        if (old != null) return old.update(effect);
        effects.put(key, effect);
        effect.onEffectStarted(this);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return new ArrayList<>(effects.values()); }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    // misc
    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }

    public boolean hasLineOfSight(Entity other) {
        // Any non-air block blocks sight here, while Minecraft clips against collision shapes, so
        // blocks without collision do not.
        return other.level() == level() && clipBlocks(getEyePosition(), other.getEyePosition()) == null;
    }
}
