// Stand-in launcher: does the host's part of starting the mod (DESIGN.md "The start") and runs the player's input lines.
package launcher;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.HostStandIn;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import net.dravalix.DravaLix;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static final String SLOTS = "offhand|head|chest|legs|feet";
    private static boolean modLoaded;
    private static Launcher current;
    public final MinecraftServer server;
    public final ServerLevel level;
    public ServerPlayer player;
    public PotionBrewing brewing;
    public final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> trades = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        Launcher launcher = start(java.util.Arrays.stream(args).map(Path::of).toList());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) launcher.run(line);
    }

    /** Loads the mod once per JVM (as the game does), then starts a fresh server world with its data, commands and player. */
    public static synchronized Launcher start(List<Path> datapacks) {
        if (!modLoaded) {
            modLoaded = true;
            IEventBus modBus = BusBuilder.builder().build();
            HostStandIn.init();
            ModContainer container = new ModContainer(DravaLix.MOD_ID, modBus);
            new DravaLix(modBus, container);
            modBus.post(new RegisterEvent());
            modBus.post(new FMLCommonSetupEvent(container));
            modBus.post(new RegisterPayloadHandlersEvent());
            for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) modBus.post(new BuildCreativeModeTabContentsEvent(tab.getKey()));
        }
        if (current != null) current.shutdown();
        current = new Launcher(datapacks);
        return current;
    }

    private Launcher(List<Path> datapacks) {
        server = new MinecraftServer(new MultiPackResourceManager(datapacks));
        for (PreparableReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()) listener.reload(server.getResourceManager());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.ALL, null));
        PotionBrewing.Builder builder = new PotionBrewing.Builder().addVanilla();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder));
        brewing = builder.build();
        for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
            Map<Integer, List<VillagerTrades.ItemListing>> byLevel = new LinkedHashMap<>();
            for (int i = 1; i <= 5; i++) byLevel.put(i, new ArrayList<>());
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(byLevel, profession));
            trades.put(profession, byLevel);
        }
        level = new ServerLevel(server, Level.OVERWORLD, 20240601L);
        Minecraft.getInstance().screen = null;
        join(new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Player")), new Vec3(0.5, 64, 0.5));
    }

    /** An operator player joins at the position, and later lines act as it. */
    private void join(ServerPlayer p, Vec3 at) {
        p.setPermissionLevel(4);
        p.moveTo(at.x, at.y, at.z, 0F, 0F);
        player = p;
        Minecraft.getInstance().player = p;
        server.getPlayerList().add(p);
        p.serverLevel().addFreshEntity(p);
    }

    /** Ends this world: its entities leave, so nothing of it ticks in a later world. */
    private void shutdown() {
        for (ServerLevel l : server.getAllLevels()) l.getAllEntities().forEach(Entity::discard);
    }

    /** Runs one input line; problems are printed as "[error] ...". */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            if (line.startsWith("/")) command(line.substring(1));
            else action(line.split("\\s+"));
        } catch (RuntimeException e) {
            Output.line("error", e.toString());
            e.printStackTrace();
        }
        respawnIfDead();
    }

    private void command(String text) {
        try {
            server.getCommands().getDispatcher().execute(text, CommandSourceStack.of(player, player.getPermissionLevel()));
        } catch (CommandSyntaxException e) {
            Output.line("error", e.getMessage());
        }
    }

    private void action(String[] a) {
        switch (a[0]) {
            case "give" -> give(a);
            case "use" -> {
                ItemStack stack = player.getMainHandItem();
                // The stack is used directly, so no PlayerInteractEvent.RightClickItem is posted
                // and no item cooldown is checked, unlike the game's server-side item use.
                var result = stack.use(player.level(), player, InteractionHand.MAIN_HAND);
                if (result.getObject() != stack) player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
            }
            case "useon" -> useOn(pos(a, 1));
            case "setblock" -> {
                Block block = BuiltInRegistries.BLOCK.get(id(a[4]));
                if (block == null) { Output.line("error", "Unknown block " + a[4]); return; }
                player.level().setBlockAndUpdate(pos(a, 1), block.defaultBlockState());
            }
            case "spawn" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id(a[1]));
                Entity mob = type == null ? null : type.create(player.level());
                if (mob == null) { Output.line("error", "Cannot spawn " + a[1]); return; }
                Vec3 at = player.position().add(player.getLookAngle().scale(3));
                mob.moveTo(at.x, at.y, at.z, player.getYRot() + 180F, 0F);
                player.level().addFreshEntity(mob);
            }
            case "interact" -> {
                LivingEntity target = mobInView();
                if (target == null) return;
                InteractionHand hand = InteractionHand.MAIN_HAND;
                // After the event only the held item's interactLivingEntity runs; the game first
                // lets the target's own interact handle the click, so mob interactions such as
                // villager trading never happen here.
                if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target)).isCanceled())
                    player.getItemInHand(hand).interactLivingEntity(player, target, hand);
            }
            case "sneak" -> player.setShiftKeyDown(a[1].equals("on"));
            case "attack" -> {
                LivingEntity target = mobInView();
                // Hits repeat until the target dies or 1000 hits have landed, without
                // AttackEntityEvent or attack cooldown; the game deals one hit per swing.
                for (int i = 0; target != null && target.isAlive() && i < 1000; i++)
                    target.hurt(player.damageSources().playerAttack(player), (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
            }
            case "hurt" -> player.hurt(player.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, id(a[1]))), Float.parseFloat(a[2]));
            case "hit" -> {
                LivingEntity mob = mobInView();
                if (mob != null) player.hurt(player.damageSources().mobAttack(mob), Float.parseFloat(a[1]));
            }
            case "craft" -> {
                Item item = item(a[1]);
                if (item == null) return;
                // No ingredients are taken and the event gets an empty 9-slot container, unlike a
                // real crafting grid that holds the used items.
                ItemStack result = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                player.getInventory().add(result.copy());
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, new SimpleContainer(9)));
            }
            case "tp" -> {
                ServerLevel from = player.serverLevel(), to = from;
                if (a.length > 4) {
                    ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id(a[4]));
                    to = server.getLevel(key) != null ? server.getLevel(key) : new ServerLevel(server, key, level.getSeed());
                }
                player.teleportTo(to, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), player.getYRot(), player.getXRot());
                if (to != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.dimension(), to.dimension()));
            }
            case "biome" -> player.level().setBiome(ResourceKey.create(Registries.BIOME, id(a[1])));
            case "structure" -> player.serverLevel().placeStructure(id(a[1]), pos(a, 2));
            case "join" -> {
                ServerPlayer other = server.getPlayerList().getPlayerByName(a[1]);
                if (other == null) join(new ServerPlayer(server, player.serverLevel(), new GameProfile(UUID.randomUUID(), a[1])), player.position().add(2, 0, 0));
                else Minecraft.getInstance().player = player = other;
            }
            case "awaken" -> TensuraEntityEvents.AWAKENING_EVENT.invoker().awaken(player, Changeable.of(a.length > 1 && a[1].equals("hero")));
            case "reset" -> HostStandIn.reset(player);
            case "press" -> HostStandIn.press(player, id(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
            case "tick" -> { for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1, i = 0; i < n; i++) tick(); }
            case "click" -> Minecraft.getInstance().click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            default -> Output.line("error", "Unknown input: " + String.join(" ", a));
        }
    }

    /** Gives the stack into the hand or worn slot named last (main hand if none); what was there goes into the inventory. */
    private void give(String[] a) {
        Item item = item(a[1]);
        if (item == null) return;
        ItemStack stack = new ItemStack(item);
        int next = 2;
        if (item == Items.POTION && a.length > 2 && !a[2].matches(SLOTS)) {
            var potion = BuiltInRegistries.POTION.getHolder(id(a[2]));
            if (potion.isEmpty()) { Output.line("error", "Unknown potion " + a[2]); return; }
            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion.get()));
            next = 3;
        } else if (a.length > 2 && !a[2].matches(SLOTS)) {
            stack.setCount(Integer.parseInt(a[2]));
            next = 3;
        }
        EquipmentSlot slot = a.length > next ? EquipmentSlot.valueOf(a[next].toUpperCase(Locale.ROOT)) : EquipmentSlot.MAINHAND;
        ItemStack old = player.getItemBySlot(slot);
        player.setItemSlot(slot, stack);
        if (!old.isEmpty()) player.getInventory().add(old);
    }

    private static Item item(String text) {
        Item item = BuiltInRegistries.ITEM.get(id(text));
        if (item == null || item == Items.AIR) { Output.line("error", "Unknown item " + text); return null; }
        return item;
    }

    /** Right-click on a block: the block with the held item, then the block itself, then the item on the block. */
    private void useOn(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), net.minecraft.core.Direction.UP, pos, false);
        // Only the main-hand stack decides whether sneaking skips the block; the game skips it
        // when either hand holds an item, and it also posts PlayerInteractEvent.RightClickBlock
        // first, which is never posted here.
        if (!player.isShiftKeyDown() || stack.isEmpty()) {
            ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return;
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && state.useWithoutItem(level, player, hit).consumesAction()) return;
        }
        if (!stack.isEmpty()) stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** The nearest living thing within 8 blocks that the player looks at. */
    private LivingEntity mobInView() {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        LivingEntity best = null;
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8), e -> e != player && e.isAlive())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // The target is picked from a cone (dot product at least 0.8) up to 8 blocks away, not
            // by the game's ray trace against hitboxes within the player's entity interaction
            // range.
            if (to.length() <= 8 && to.normalize().dot(look) >= 0.8 && (best == null || e.distanceToSqr(player) < best.distanceToSqr(player))) best = e;
        }
        if (best == null) Output.line("error", "No mob in view");
        return best;
    }

    private static ResourceLocation id(String text) { return ResourceLocation.parse(text); }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void tick() {
        server.tickServer();
        for (ServerLevel l : server.getAllLevels()) for (Entity e : l.getAllEntities()) if (!e.isRemoved()) e.tick();
        // The time-left supplier is fixed to true, so listeners are always told the server has
        // time to spare.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, server));
        respawnIfDead();
    }

    /** A dead player respawns as a new ServerPlayer; PlayerEvent.Clone carries its data over. */
    private void respawnIfDead() {
        if (!player.isDeadOrDying()) return;
        ServerPlayer old = player;
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        // The game passes false here on a death respawn (true is for keeping everything, as on
        // leaving the End), and respawns at the spawn point rather than this fixed position.
        fresh.restoreFrom(old, true);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        server.getPlayerList().remove(old);
        old.discard();
        join(fresh, new Vec3(0.5, 64, 0.5));
    }
}
