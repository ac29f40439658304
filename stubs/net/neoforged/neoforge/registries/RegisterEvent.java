// Stand-in for NeoForge's RegisterEvent: posted once on the mod bus; each DeferredRegister then fills its registry.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
