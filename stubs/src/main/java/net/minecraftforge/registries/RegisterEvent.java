// Stand-in for Forge's RegisterEvent: posted once on the mod bus by the loader; every DeferredRegister fills then.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
