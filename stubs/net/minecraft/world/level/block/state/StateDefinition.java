// Stand-in for Minecraft's StateDefinition: every state of a block (one per combination of property values).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import java.util.*;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final List<BlockState> states = new ArrayList<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> m : combos) for (Comparable<?> v : p.getPossibleValues()) { Map<Property<?>, Comparable<?>> c = new LinkedHashMap<>(m); c.put(p, v); next.add(c); }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> m : combos) states.add(new BlockState(owner, Collections.unmodifiableMap(m), this));
    }
    public List<BlockState> getPossibleStates() { return states; }
    public Collection<Property<?>> getProperties() { return properties; }
    public BlockState any() { return states.get(0); }
    BlockState find(Map<Property<?>, Comparable<?>> values) { for (BlockState s : states) if (s.getValues().equals(values)) return s; throw new IllegalArgumentException("No state " + values); }

    public static final class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(Block owner) { this.owner = owner; }
        /**
         * Accepts any property, even one added twice; Minecraft's builder throws on a duplicate or
         * badly formed property name.
         */
        public Builder<O, S> add(Property<?>... ps) { properties.addAll(Arrays.asList(ps)); return this; }
        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}
