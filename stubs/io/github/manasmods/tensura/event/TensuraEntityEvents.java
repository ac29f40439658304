// Stand-in for Tensura's entity events: AWAKENING_EVENT (listeners run in order until one interrupts).
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraEntityEvents {
    public static final Event<Awakening> AWAKENING_EVENT = new Event<>(listeners -> (entity, heroAwakening) -> {
        for (Awakening listener : listeners) {
            EventResult result = listener.awaken(entity, heroAwakening);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });

    @FunctionalInterface
    public interface Awakening {
        EventResult awaken(LivingEntity entity, Changeable<Boolean> heroAwakening);
    }

    private TensuraEntityEvents() {}
}
