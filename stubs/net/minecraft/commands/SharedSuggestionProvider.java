// Stand-in for Minecraft's SharedSuggestionProvider: prefix-filtered suggestions.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String prefix = builder.getRemaining().toLowerCase(Locale.ROOT);
        // Only a prefix of the whole value matches here; Minecraft also matches at each word that
        // follows an underscore.
        for (String v : values) if (v.toLowerCase(Locale.ROOT).startsWith(prefix)) builder.suggest(v);
        return builder.buildFuture();
    }

    /** Matches the full id, or the path alone for minecraft ids. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String prefix = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : ids)
            if (id.toString().startsWith(prefix) || id.getNamespace().equals("minecraft") && id.getPath().startsWith(prefix)) builder.suggest(id.toString());
        return builder.buildFuture();
    }
}
