// Stand-in for Minecraft's MultiBufferSource: buffers hand out consumers that discard.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() { };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return DISCARD;
        }

        public void endBatch() {
        }
    }
}
