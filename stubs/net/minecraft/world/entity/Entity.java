// Stand-in for Minecraft's Entity: position, rotation, bounding box, ticks, UUID, names, attachments and block ray picks.
package net.minecraft.world.entity;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Keeps position, rotation, motion, fire, air, names and attachments as plain fields, and its tick
 * only counts ticks and burns down fire time, with none of the fire damage, movement or collision
 * that Minecraft's Entity has.
 */
public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    public int tickCount;
    /** Set to send the entity's motion to its client on the next tick; a player's own client moves it otherwise. */
    public boolean hurtMarked;
    private boolean removed, shiftKeyDown, glowingTag;
    private int remainingFireTicks, ticksFrozen, airSupply = 300;
    private Component customName;
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // position and geometry
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90F, Math.min(90F, xRot)); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * The partial tick is ignored here, while Minecraft interpolates between the previous and
     * current position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    /**
     * Uses the current rotation whatever the partial tick, while Minecraft interpolates the
     * rotation for values other than 1.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void push(double dx, double dy, double dz) { deltaMovement = deltaMovement.add(dx, dy, dz); }

    /** The first non-air block hit along the look direction, else a MISS result that is not a BlockHitResult. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition(partialTick), to = from.add(getViewVector(partialTick).scale(distance));
        BlockHitResult hit = clipBlocks(from, to);
        return hit != null ? hit : new HitResult(to) {
            @Override
            public Type getType() { return Type.MISS; }
        };
    }

    /** Walks the block grid from one point to another (every non-air block counts as a full cube). */
    protected BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] b = new int[3], s = new int[3];
        double[] delta = new double[3], next = new double[3];
        for (int i = 0; i < 3; i++) {
            b[i] = (int) Math.floor(o[i]);
            s[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = s[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[i]);
            next[i] = s[i] == 0 ? Double.POSITIVE_INFINITY : (s[i] > 0 ? b[i] + 1 - o[i] : o[i] - b[i]) * delta[i];
        }
        Direction face = null;
        double t = 0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(b[0], b[1], b[2]);
            if (!level.getBlockState(pos).isAir())
                return new BlockHitResult(new Vec3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t), face == null ? Direction.UP : face, pos, face == null);
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            next[a] += delta[a];
            b[a] += s[a];
            face = switch (a) {
                case 0 -> s[a] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> s[a] > 0 ? Direction.DOWN : Direction.UP;
                default -> s[a] > 0 ? Direction.NORTH : Direction.SOUTH;
            };
        }
        return null;
    }

    // state
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /** Marks the entity removed; the level drops removed entities from its lists. */
    public void discard() { removed = true; }
    public boolean isPickable() { return false; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean sneaking) { shiftKeyDown = sneaking; }
    public boolean hasGlowingTag() { return glowingTag; }
    public void setGlowingTag(boolean glowing) { glowingTag = glowing; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void clearFire() { remainingFireTicks = 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }
    /**
     * Reads only the block at the feet by registry name, while Minecraft tracks water from fluid
     * states across the bounding box, so waterlogged blocks and partial overlaps differ here.
     */
    public boolean isInWaterOrBubble() {
        var key = BuiltInRegistries.BLOCK.getKey(level.getBlockState(blockPosition()).getBlock());
        return key != null && (key.getPath().equals("water") || key.getPath().equals("bubble_column"));
    }

    // names and messages
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public void sendSystemMessage(Component message) {}

    // NeoForge data
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> t = type.get();
        if (!attachments.containsKey(t)) attachments.put(t, t.createDefault());
        return (T) attachments.get(t);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) attachments.put(type.get(), value);
        return old;
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) { return attachments.containsKey(type.get()); }

    /** Copies attachments from an older entity (only the copyOnDeath ones after a death), as NeoForge does on respawn. */
    public void copyAttachmentsFrom(Entity old, boolean wasDeath) {
        old.attachments.forEach((t, v) -> { if (!wasDeath || t.copyOnDeath()) attachments.put(t, v); });
    }
}
