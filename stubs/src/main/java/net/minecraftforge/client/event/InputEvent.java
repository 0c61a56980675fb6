// Stand-in for Forge's InputEvent: only the interaction key event the mod listens to.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    // Posted when the attack or use key is about to act; cancelling stops the action.
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;
        private final boolean useItem;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(boolean attack, boolean useItem, InteractionHand hand) {
            this.attack = attack;
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isAttack() { return attack; }
        public boolean isUseItem() { return useItem; }
        public InteractionHand getHand() { return hand; }
        public boolean shouldSwingHand() { return swingHand; }
        public void setSwingHand(boolean swingHand) { this.swingHand = swingHand; }
    }
}
