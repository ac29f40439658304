// Stand-in for Minecraft's EntitySelector: a parsed player name or @s / @p, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // No permission check is made here; in Minecraft, @s and @p need permission level 2, or
        // the selector is refused.
        ServerPlayer found = switch (text) {
            case "@s" -> source.getPlayer();
            case "@p" -> source.getServer().getPlayerList().getPlayers().stream()
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (found == null) throw NO_PLAYERS.create();
        return found;
    }
}
