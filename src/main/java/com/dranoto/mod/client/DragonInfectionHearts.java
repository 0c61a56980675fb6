/*
 * Replaces the vanilla health hearts with hand-drawn recoloured hearts: orange for a BLAZE whose
 * blaze_collapse_active counter is 1, otherwise purple while the DRAGON_INFECTION effect is
 * active. It cancels the vanilla health overlay and calls ForgeGui.renderHealth itself with a
 * wrapping GuiGraphics. The wrapper intercepts heart-sized blits and fills pixels instead,
 * forwarding all others unchanged.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;
import com.dranoto.mod.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class DragonInfectionHearts {
    @SubscribeEvent
    public static void pre(RenderGuiOverlayEvent.Pre e){
        Minecraft mc=Minecraft.m_91087_();
        // Leaves the overlay alone unless it is the health overlay, a player exists, f_92062_ is
        // false, and a ForgeGui draws survival elements.
        if(!(e.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) || mc.f_91074_==null || mc.f_91066_.f_92062_ || !(mc.f_91065_ instanceof ForgeGui gui) || !gui.shouldDrawSurvivalElements()) return;
        // Checked first, so orange wins when both conditions hold.
        boolean orange=Race.BLAZE.name().equals(ClientRaceCache.get().getRace()) && ClientRaceCache.get().getCounter("blaze_collapse_active")==1;
        if(!orange && !mc.f_91074_.m_21023_(ModEffects.DRAGON_INFECTION.get())) return;
        // Cancelling first stops the vanilla hearts from drawing on top of the redrawn ones.
        e.setCanceled(true);
        gui.renderHealth(e.getWindow().m_85445_(), e.getWindow().m_85446_(), new PurpleGraphics(mc,e.getGuiGraphics(),orange));
    }

    // Redraws heart sprites as recoloured pixel hearts and passes every other blit through.
    private static final class PurpleGraphics extends GuiGraphics {
        private final GuiGraphics delegate; private final boolean orange;
        PurpleGraphics(Minecraft mc, GuiGraphics delegate, boolean orange){super(mc,delegate.m_280091_()); this.delegate=delegate; this.orange=orange;}

        @Override
        public void m_280218_(ResourceLocation texture,int x,int y,int u,int v,int w,int h){
            // Only 9x9 blits at u of 52 or more, outside 160..177, count as hearts. half tests
            // ((u-16)/9) for odd: u=61 gives 5, so half; u=52 gives 4, so full. v of 45 or more is
            // passed as hardcore.
            if(w==9&&h==9&&u>=52&&(u<160||u>=178)){
                boolean half=(((u-16)/9)%2)==1;
                boolean blink=(u>=70&&u<88)||(u>=106&&u<124)||(u>=142&&u<160);
                heart(x,y,half,blink,v>=45);
            } else delegate.m_280218_(texture,x,y,u,v,w,h);
        }

        private void heart(int x,int y,boolean half,boolean blink,boolean hardcore){
            // Rows 0 and 8 and columns 0 and 8 are all zero, so the loop scans only 1..7.
            String[] rows={"000000000","001101100","011111110","011111110","011111110","001111100","000111000","000010000","000000000"};
            int color=orange ? (blink?0xFFFFD28A:0xFFFF881F) : (blink?0xFFE4A4FF:0xFFAC45D9);
            // A half heart keeps columns up to 4, the left side of the mask.
            for(int yy=1;yy<8;yy++) for(int xx=1;xx<8;xx++) if(rows[yy].charAt(xx)=='1'&&(!half||xx<=4)){
                // Rows 5 and below get a darker shade except when blinking; the next two lines
                // then override single highlight pixels and, for hardcore, two dark pixels.
                int shade=(yy>=5&&!blink)?(orange?0xFFB8480B:0xFF77269B):color;
                if(yy==2&&(xx==2||xx==6)) shade=orange?0xFFFFE4A1:0xFFEDB9FF;
                if(hardcore&&yy==3&&(xx==3||xx==5)) shade=orange?0xFF602309:0xFF3F1056;
                // Each mask pixel becomes a one-pixel fill on the delegate.
                delegate.m_280509_(x+xx,y+yy,x+xx+1,y+yy+1,shade);
            }
        }
    }
}
