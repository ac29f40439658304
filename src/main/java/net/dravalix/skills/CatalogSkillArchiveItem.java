/*
 * A usable item bound to one catalog tier. On the server, it reads the player's pursuit snapshots
 * for that tier and then does one of three things. It opens the pursuit selection screen, refuses
 * and keeps the item, or turns itself into Codex Ink. On the client it reports success without
 * doing anything. A server config switch can turn the whole behaviour off. The path that opens the
 * screen returns the stack unshrunk.
 */
package net.dravalix.skills;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.acquisition.CatalogPursuitManager;
import net.dravalix.acquisition.PursuitSnapshot;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.network.RegistryScreenPayload;
import net.dravalix.potion.ModItems;

public final class CatalogSkillArchiveItem extends Item
{
    /**
     * The tier filters the snapshots and names the tier in messages. It also sets the ink amount
     * and goes by enum name into the screen payload.
     */
    private final CatalogSkillTier tier;

    public CatalogSkillArchiveItem(CatalogSkillTier tier, Properties properties)
    {
        super(properties);
        this.tier = tier;
    }

    public CatalogSkillTier tier()
    {
        return this.tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide())
        {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer))
        {
            return InteractionResultHolder.pass(stack);
        }
        if (!DravaLixConfig.ARCHIVES_START_PURSUITS.get())
        {
            serverPlayer.sendSystemMessage(Component.literal("Archive pursuits are disabled by the server."));
            return InteractionResultHolder.fail(stack);
        }

        // Keeps only this tier's snapshots. The list is empty if the player has none for this
        // tier.
        List<PursuitSnapshot> tierPursuits = CatalogPursuitManager.snapshots(serverPlayer).stream()
                .filter(snapshot -> snapshot.tier() == this.tier)
                .toList();
        boolean hasAvailable = tierPursuits.stream()
                .anyMatch(snapshot -> snapshot.state() == PursuitSnapshot.State.AVAILABLE);
        boolean locked = tierPursuits.stream()
                .anyMatch(snapshot -> snapshot.state() == PursuitSnapshot.State.LOCKED);

        // If any snapshot is AVAILABLE, the screen opens. If none is available but one is LOCKED,
        // the use fails and the item is kept. Otherwise, including an empty list, the item is
        // turned into ink.
        if (!hasAvailable && locked)
        {
            serverPlayer.sendSystemMessage(Component.literal("Every remaining "
                    + this.tier.name().toLowerCase(Locale.ROOT)
                    + " journey is locked by prerequisites. The Archive remains intact."));
            return InteractionResultHolder.fail(stack);
        }
        if (!hasAvailable)
        {
            // The ink amount follows the tier's enum position. ULTIMATE gives 1, UNIQUE 2, EXTRA
            // 3, INTRINSIC 4 and COMMON 5.
            int ink = this.tier.ordinal() + 1;
            // Players in instabuild (creative) mode keep the archive but still receive the ink.
            if (!serverPlayer.getAbilities().instabuild)
            {
                stack.shrink(1);
            }
            serverPlayer.getInventory().placeItemBackInInventory(new ItemStack(ModItems.CODEX_INK.get(), ink));
            serverPlayer.sendSystemMessage(Component.translatable(
                    "message.dravalix.catalog_archive.converted", ink));
            return InteractionResultHolder.consume(stack);
        }

        // Sends the screen payload with the tier's enum name, for example "EXTRA". Nothing is
        // removed from the stack on this path.
        PacketDistributor.sendToPlayer(
                serverPlayer, RegistryScreenPayload.forPlayer(serverPlayer, "", this.tier.name()));
        serverPlayer.sendSystemMessage(Component.literal("Choose a "
                + this.tier.name().toLowerCase(Locale.ROOT)
                + " pursuit. The Archive is consumed only after confirmation."));
        return InteractionResultHolder.success(stack);
    }
}
