// Stand-in for Minecraft's Player: profile, inventory and hands, abilities, food, permissions and respawn copying.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    /** The open container menu (null when none is open). */
    public Object containerMenu;
    private int permissionLevel;
    private boolean spectator;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        gameProfile = profile;
        setUUID(profile.getId());
    }

    @Override
    public void tick() {
        super.tick();
        if (isAlive()) foodData.tick(this);
    }

    @Override
    protected double baseValue(Attribute attribute) {
        if (attribute == Attributes.MOVEMENT_SPEED.value()) return 0.1;
        if (attribute == Attributes.ATTACK_DAMAGE.value()) return 1.0;
        return super.baseValue(attribute);
    }

    @Override public float getEyeHeight() { return 1.62F; }
    @Override public boolean isPickable() { return super.isPickable() && !spectator; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    /**
     * Read from the instabuild flag here, while Minecraft takes creative mode from the player's
     * game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Drops the stack as an ItemEntity in front of the player and adds it to the level. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        // throwRandomly is ignored and no pickup delay is set; Minecraft sets one and scatters the
        // item randomly when the flag is true.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    public void displayClientMessage(Component message, boolean actionBar) {}
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /**
     * Sets null; Minecraft resets it to the player's own inventory menu.
     */
    public void closeContainer() { containerMenu = null; }

    /** Respawn copy from the old player: attachments (only copyOnDeath ones after a death), abilities, permissions,
     *  and, when not a death, the inventory, health and food. The caller then posts PlayerEvent.Clone. */
    public void restoreFrom(Player old, boolean wasDeath) {
        copyAttachmentsFrom(old, wasDeath);
        Abilities a = old.abilities;
        abilities.invulnerable = a.invulnerable; abilities.mayfly = a.mayfly; abilities.flying = a.flying;
        abilities.instabuild = a.instabuild; abilities.mayBuild = a.mayBuild;
        permissionLevel = old.permissionLevel;
        // The keepInventory game rule is ignored; Minecraft also copies the inventory after a
        // death when that rule is on.
        if (!wasDeath) {
            for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, old.inventory.getItem(i));
            inventory.selected = old.inventory.selected;
            setHealth(old.getHealth());
            foodData.setFoodLevel(old.foodData.getFoodLevel());
            foodData.setSaturation(old.foodData.getSaturationLevel());
        }
    }
}
