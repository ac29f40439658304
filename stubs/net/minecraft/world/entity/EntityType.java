// Stand-in for Minecraft's EntityType: id, size, category and a factory; the vanilla types register in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

/**
 * Builds each vanilla type from a factory, size, category, default health and fire immunity, and
 * registers it when the class loads. Unlike Minecraft, the type itself holds a maximum health, and
 * its description is a literal English name.
 */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private static final MobCategory M = MobCategory.MONSTER, C = MobCategory.CREATURE, X = MobCategory.MISC;
    public static final EntityType<Monster> ZOMBIE = reg("zombie", Monster::new, M, 0.6F, 1.95F, 20, false);
    public static final EntityType<Monster> ZOMBIE_VILLAGER = reg("zombie_villager", Monster::new, M, 0.6F, 1.95F, 20, false);
    public static final EntityType<Monster> SKELETON = reg("skeleton", Monster::new, M, 0.6F, 1.99F, 20, false);
    public static final EntityType<Monster> WITHER_SKELETON = reg("wither_skeleton", Monster::new, M, 0.7F, 2.4F, 20, true);
    public static final EntityType<Monster> CREEPER = reg("creeper", Monster::new, M, 0.6F, 1.7F, 20, false);
    public static final EntityType<Monster> SPIDER = reg("spider", Monster::new, M, 1.4F, 0.9F, 16, false);
    public static final EntityType<Monster> ENDERMAN = reg("enderman", Monster::new, M, 0.6F, 2.9F, 40, false);
    public static final EntityType<Monster> BLAZE = reg("blaze", Monster::new, M, 0.6F, 1.8F, 20, true);
    public static final EntityType<Slime> SLIME = reg("slime", Slime::new, M, 1.04F, 1.04F, 4, false);
    public static final EntityType<Slime> MAGMA_CUBE = reg("magma_cube", Slime::new, M, 1.04F, 1.04F, 4, true);
    public static final EntityType<Guardian> GUARDIAN = reg("guardian", Guardian::new, M, 0.85F, 0.85F, 30, false);
    public static final EntityType<WitherBoss> WITHER = reg("wither", WitherBoss::new, M, 0.9F, 3.5F, 300, true);
    public static final EntityType<EnderDragon> ENDER_DRAGON = reg("ender_dragon", EnderDragon::new, M, 16F, 8F, 200, true);
    public static final EntityType<Animal> COW = reg("cow", Animal::new, C, 0.9F, 1.4F, 10, false);
    public static final EntityType<Animal> PIG = reg("pig", Animal::new, C, 0.9F, 0.9F, 10, false);
    public static final EntityType<Animal> SHEEP = reg("sheep", Animal::new, C, 0.9F, 1.3F, 8, false);
    public static final EntityType<Animal> CHICKEN = reg("chicken", Animal::new, C, 0.4F, 0.7F, 4, false);
    public static final EntityType<TamableAnimal> WOLF = reg("wolf", TamableAnimal::new, C, 0.6F, 0.85F, 8, false);
    public static final EntityType<AmbientCreature> BAT = reg("bat", AmbientCreature::new, MobCategory.AMBIENT, 0.5F, 0.9F, 6, false);
    public static final EntityType<WaterAnimal> SQUID = reg("squid", WaterAnimal::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F, 10, false);
    public static final EntityType<Villager> VILLAGER = reg("villager", Villager::new, X, 0.6F, 1.95F, 20, false);
    public static final EntityType<PathfinderMob> IRON_GOLEM = reg("iron_golem", PathfinderMob::new, X, 1.4F, 2.7F, 100, false);
    public static final EntityType<ItemEntity> ITEM = reg("item", ItemEntity::new, X, 0.25F, 0.25F, 0, false);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = reg("ender_pearl", ThrownEnderpearl::new, X, 0.25F, 0.25F, 0, false);
    public static final EntityType<Player> PLAYER = reg("player", null, X, 0.6F, 1.8F, 20, false);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, maxHealth;
    private final boolean fireImmune;
    private final String name, descriptionId;
    private final Holder.Reference<EntityType<?>> holder;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float maxHealth, String id, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.fireImmune = fireImmune;
        this.holder = BuiltInRegistries.ENTITY_TYPE.createIntrusiveHolder(this);
        ResourceLocation rl = ResourceLocation.parse(id);
        this.descriptionId = "entity." + rl.getNamespace() + "." + rl.getPath().replace('/', '.');
        StringBuilder sb = new StringBuilder();
        for (String w : rl.getPath().split("_")) sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        this.name = sb.toString();
    }

    private static <T extends Entity> EntityType<T> reg(String id, EntityFactory<T> f, MobCategory c, float w, float h, float hp, boolean fireImmune) {
        EntityType<T> type = new EntityType<>(f, c, w, h, hp, id, fireImmune);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it); null for types that cannot be created (players). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public MobCategory getCategory() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /**
     * Minecraft keeps maximum health in each type's default attributes, not on EntityType.
     */
    public float getDefaultMaxHealth() { return maxHealth; }

    public boolean fireImmune() { return fireImmune; }

    public boolean is(TagKey<EntityType<?>> tag) { return holder.is(tag); }

    public String getDescriptionId() { return descriptionId; }

    /**
     * A literal built from the words of the id, so zombie_villager gives "Zombie Villager", where
     * Minecraft returns a translatable component of the description id.
     */
    public Component getDescription() { return Component.literal(name); }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() { return holder; }

    @Override
    public String toString() { return descriptionId; }
}
