// Stand-in for Minecraft's MultiBufferSource: buffers hand out consumers that discard; a BufferSource records the kinds asked for.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() { };
        /** Host-only: the render types asked for, in order, so a frame's drawing can be read. */
        public final List<RenderType> requested = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            requested.add(type);
            return DISCARD;
        }

        public void endBatch() {
        }
    }
}
