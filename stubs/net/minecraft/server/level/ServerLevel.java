// Stand-in for Minecraft's ServerLevel: a server-side Level with its server, seed, saved data and placed structures.
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

public class ServerLevel extends Level {
    private record Placed(ResourceLocation structure, BlockPos pos) {}
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<Placed> structures = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        server.addLevel(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    public long getSeed() { return seed; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Sends nothing and returns the count asked for; Minecraft sends the particles to nearby
     * players and returns how many players received them.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    /** Places a structure (e.g. minecraft:ancient_city) with its start at pos, for findNearestMapStructure. */
    public void placeStructure(ResourceLocation structure, BlockPos pos) { structures.add(new Placed(structure, pos)); }

    /** The nearest placed structure in the tag within radius chunks, or null (also when the tag has no file). */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos origin, int radius, boolean skipKnownStructures) {
        // Searches only the structures given to placeStructure, using tag files read from the
        // resource manager, and ignores skipKnownStructures; Minecraft searches generated
        // structures through the chunk generator and uses that flag to skip ones already found.
        Set<ResourceLocation> members = new HashSet<>();
        if (!readTag(tag.location(), members, new HashSet<>())) return null;
        ChunkPos center = new ChunkPos(origin);
        BlockPos best = null;
        for (Placed p : structures) {
            if (!members.contains(p.structure) || new ChunkPos(p.pos).getChessboardDistance(center) > radius) continue;
            if (best == null || p.pos.distSqr(origin) < best.distSqr(origin)) best = p.pos;
        }
        return best;
    }

    private boolean readTag(ResourceLocation id, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(id)) return true;
        List<Resource> files = server.getResourceManager().getResourceStack(id.withPath("tags/worldgen/structure/" + id.getPath() + ".json"));
        for (Resource file : files) {
            try (Reader reader = file.openAsReader()) {
                var json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                for (JsonElement e : json.getAsJsonArray("values")) {
                    String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (value.startsWith("#")) readTag(ResourceLocation.parse(value.substring(1)), out, seen);
                    else out.add(ResourceLocation.parse(value));
                }
            } catch (Exception ex) {
                org.slf4j.LoggerFactory.getLogger(ServerLevel.class).error("Couldn't read structure tag {}", id, ex);
            }
        }
        return !files.isEmpty();
    }
}
