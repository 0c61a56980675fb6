/*
 * Hides parts of the vanilla player model for some races during one render pass and restores them
 * afterwards. The Pre handler picks a part list by race, saves each part's visibility flag keyed
 * by entity id, then hides the parts; the Post handler puts the saved flags back and drops the
 * entry. A restore only happens when a Post event for the same entity id follows its Pre.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public class ClientSpiderBodyRenderer {
    /**
     * parts and states are parallel arrays: states[i] is the flag parts[i] had before hiding.
     */
    private record Visibility(ModelPart[] parts, boolean[] states) {}
    /**
     * An entry exists only between a player's Pre and Post events.
     */
    private static final Map<Integer, Visibility> ORIGINAL_VISIBILITY = new HashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void beforePlayer(RenderPlayerEvent.Pre event) {
        Race race=ClientAppearanceCache.get(event.getEntity());
        // Any other race renders normally, and WARDEN is only handled while ClientSonicPose
        // reports its entity id active.
        if(race!=Race.ARANA && race!=Race.ZOMBIE && race!=Race.AHOGADO && race!=Race.ESQUELETO && race!=Race.SHULKER && (race!=Race.WARDEN || !ClientSonicPose.active(event.getEntity().m_19879_()))) return;
        PlayerModel<AbstractClientPlayer> model=event.getRenderer().m_7200_();
        // ARANA hides 4 parts, WARDEN 6, and the remaining handled races 12.
        ModelPart[] parts=race==Race.ARANA ? new ModelPart[]{model.f_102814_,model.f_102813_,model.f_103376_,model.f_103377_} :
                race==Race.WARDEN ? new ModelPart[]{model.f_102808_,model.f_102809_,model.f_102812_,model.f_102811_,model.f_103374_,model.f_103375_} :
                new ModelPart[]{model.f_102808_,model.f_102809_,model.f_102810_,model.f_102812_,model.f_102811_,model.f_102814_,model.f_102813_,model.f_103378_,model.f_103374_,model.f_103375_,model.f_103376_,model.f_103377_};
        // Hide the parts for this render pass and remember their previous visibility.
        boolean[] states=new boolean[parts.length];
        for(int i=0;i<parts.length;i++) { states[i]=parts[i].f_104207_; parts[i].f_104207_=false; }
        ORIGINAL_VISIBILITY.put(event.getEntity().m_19879_(), new Visibility(parts,states));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void afterPlayer(RenderPlayerEvent.Post event) {
        // remove() drops the entry; null means Pre returned early for this player, so nothing was
        // hidden.
        Visibility visibility=ORIGINAL_VISIBILITY.remove(event.getEntity().m_19879_());
        if(visibility==null) return;
        for(int i=0;i<visibility.parts().length;i++) visibility.parts()[i].f_104207_=visibility.states()[i];
    }
}
