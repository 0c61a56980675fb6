/*
 * Reads a Blockbench JSON model from the mod's resources into a tree of Group and Cube records,
 * then draws it in several ways: a spider body and its armour shell, a shulker shell that morphs
 * over the player, flapping wings, and accessories attached to player model parts. Each public
 * render method walks the group tree recursively. Each group pushes a pose, moves from its
 * parent's origin to its own, applies the stored rotation and then any animation chosen by its
 * name, and draws its cubes as quads through renderCube. Positions are Blockbench pixels divided
 * by 16 with Y negated. Every push is matched by a pop, so the caller's PoseStack comes back
 * unchanged.
 */
package com.dranoto.mod.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;

/** Loads a supplied Blockbench model from the mod's resources and renders its cubes on players. */
public final class BlockbenchAppearanceModel {
    /**
     * The uv array holds the pixel corners in the order renderCube reads them (u0, v0, u1, v1),
     * and rotation is the face's texture turn in degrees, 0 when the file omits it.
     */
    private record Face(String side, float[] uv, int rotation) {}
    /**
     * from and to are opposite box corners, and origin is the pivot both are measured against; all
     * three are in model pixels.
     */
    private record Cube(String name, float[] from, float[] to, float[] origin, float[] rotation, List<Face> faces) {}
    /**
     * Animation code matches groups by name, so the names in the JSON decide which parts move.
     */
    private record Group(String name, float[] origin, float[] rotation, List<Group> groups, List<Cube> cubes) {}

    /**
     * Only the top-level groups are kept here; nested groups and cubes hang off each record.
     */
    private final List<Group> groups;
    /**
     * The texture resolution from the file; face UVs are divided by it to get 0–1 coordinates.
     */
    private final float width, height;
    private final ResourceLocation texture;

    /**
     * Loading happens at construction, so the client's resource manager must be available. An
     * IOException becomes an IllegalStateException that names the model path.
     */
    public BlockbenchAppearanceModel(String name) {
        texture = new ResourceLocation("dranoto", "textures/entity/appearance/" + name + ".png");
        ResourceLocation model = new ResourceLocation("dranoto", "models/appearance/" + name + ".json");
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(model)) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            width = json.getAsJsonObject("resolution").get("width").getAsFloat();
            height = json.getAsJsonObject("resolution").get("height").getAsFloat();
            groups = new ArrayList<>();
            for (JsonElement child : json.getAsJsonArray("groups")) groups.add(read(child.getAsJsonObject()));
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to load supplied appearance model " + model, ex);
        }
    }

    /**
     * Copies a JSON number array into a float array of the same length.
     */
    private static float[] vec(JsonObject parent, String key) {
        JsonArray array = parent.getAsJsonArray(key);
        float[] result = new float[array.size()];
        for (int i = 0; i < result.length; i++) result[i] = array.get(i).getAsFloat();
        return result;
    }

    /**
     * Builds the tree recursively. A child without a "cube" key is treated as a subgroup; a child
     * with one has its cube object unwrapped.
     */
    private static Group read(JsonObject json) {
        List<Group> children = new ArrayList<>();
        List<Cube> cubes = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("children")) {
            JsonObject child = element.getAsJsonObject();
            if (!child.has("cube")) { children.add(read(child)); continue; }
            child = child.getAsJsonObject("cube");
            List<Face> faces = new ArrayList<>();
            for (var face : child.getAsJsonObject("faces").entrySet()) {
                JsonObject data = face.getValue().getAsJsonObject();
                // Faces with no texture or a null texture are dropped, so renderCube never draws
                // them.
                if (data.has("texture") && !data.get("texture").isJsonNull())
                    faces.add(new Face(face.getKey(), vec(data, "uv"), data.has("rotation") ? data.get("rotation").getAsInt() : 0));
            }
            cubes.add(new Cube(child.get("name").getAsString(), vec(child, "from"), vec(child, "to"), vec(child, "origin"), vec(child, "rotation"), faces));
        }
        return new Group(json.get("name").getAsString(), vec(json, "origin"), vec(json, "rotation"), children, cubes);
    }

    /**
     * The parent origin {0,24,0} makes a top-level group at y=24 sit at the pose origin. A group
     * at (0,12,0) is moved down by -(12-24)/16 = 0.75 before the Y flip.
     */
    public void spider(PoseStack p, MultiBufferSource b, int light, float angle, float strength, boolean swimming) {
        var consumer = b.m_6299_(RenderType.m_110458_(texture));
        for (Group g : groups) spiderGroup(g, new float[]{0,24,0}, p, consumer, light, angle, strength, false, swimming);
    }

    /**
     * The armour pass walks the same tree with the armour flag set and uses the item's texture,
     * with glint when foil is true.
     */
    public void spiderArmor(PoseStack p, MultiBufferSource b, int light, float angle, float strength, String itemTexture, boolean foil, boolean swimming) {
        ResourceLocation armor = new ResourceLocation("dranoto", "textures/entity/appearance/" + itemTexture + ".png");
        var consumer = ItemRenderer.m_115184_(b, RenderType.m_110431_(armor), false, foil);
        for (Group g : groups) spiderGroup(g, new float[]{0,24,0}, p, consumer, light, angle, strength, true, swimming);
    }

    /**
     * Leg and knee names are split on underscores into a side and a pair number. For example,
     * "knee_L_3" gives side -1 and pair 3. A name without a numeric third part makes parseInt
     * throw.
     */
    private void spiderGroup(Group g, float[] parent, PoseStack p, VertexConsumer consumer, int light, float angle, float strength, boolean armor, boolean swimming) {
        p.m_85836_(); translate(p, g.origin, parent); rotate(p, g.rotation);
        if (g.name.startsWith("leg_") || g.name.startsWith("knee_")) {
            String[] parts = g.name.split("_"); int side = parts[1].equals("R") ? 1 : -1; int pair = Integer.parseInt(parts[2]);
            if (swimming) {
                if (g.name.startsWith("leg_")) {
                    p.m_252781_(Axis.f_252436_.m_252961_(SpiderGait.swimSweep(angle, strength, pair, side)));
                    // Negating by side mirrors the Z lift, so left and right legs rise away from
                    // the body symmetrically.
                    p.m_252781_(Axis.f_252403_.m_252961_(-side * SpiderGait.swimLift(angle, strength, pair)));
                } else {
                    p.m_252781_(Axis.f_252403_.m_252961_(-side * SpiderGait.swimFold(angle, strength, pair)));
                }
            } else {
                // Leg and knee share one lift value; the leg takes a quarter of it and the knee
                // 0.45. A lift of 1 gives 0.25 and 0.45.
                float lift = SpiderGait.lift(angle, strength, pair, side);
                if (g.name.startsWith("leg_")) {
                    p.m_252781_(Axis.f_252436_.m_252961_(SpiderGait.sweep(angle, strength, pair, side)));
                    p.m_252781_(Axis.f_252403_.m_252961_(-side * lift * .25F));
                } else p.m_252781_(Axis.f_252403_.m_252961_(-side * lift * .45F));
            }
        } else if (g.name.equals("abdomen")) {
            p.m_252781_(Axis.f_252529_.m_252961_(swimming ? SpiderGait.swimPitch(angle, strength) : SpiderGait.abdomenPitch(angle, strength)));
        }
        // The armour shell reuses the abdomen cubes, scaled up by 3.5% so it sits just outside
        // them.
        if (armor && g.name.equals("abdomen")) p.m_85841_(1.035F,1.035F,1.035F);
        // In the armour pass only abdomen cubes are drawn. Other groups are still visited so that
        // their transforms carry down to their children.
        if (!armor || g.name.equals("abdomen")) for (Cube c : g.cubes) renderCube(c,g.origin,p,consumer,light);
        for (Group child : g.groups) spiderGroup(child, g.origin, p, consumer, light, angle, strength, armor, swimming);
        p.m_85849_();
    }

    /**
     * The shell shrinks by up to 15% as progress rises; at a progress of 1 the scale is 0.85.
     */
    public void shulker(PlayerModel<AbstractClientPlayer> skin, PoseStack p, MultiBufferSource b, int light, AbstractClientPlayer player, float limb, float limbAmount, float partial, float yaw, float pitch) {
        float amount = ClientShulker.progress(player, partial);
        p.m_85836_();
        p.m_85837_(0.0, 1.5, 0.0);
        float scale = 1F - 0.15F * amount;
        p.m_85841_(scale, scale, scale);
        // Dividing by scale cancels the scale above, so the drop stays 0.125; at scale 0.85 it is
        // -0.147 before scaling.
        if (player.m_6047_()) p.m_85837_(0.0, -0.125 / scale, 0.0);
        var consumer = b.m_6299_(RenderType.m_110458_(texture));
        for (Group g : groups) shulkerGroup(g, new float[]{0,0,0}, p, consumer, b, light, player, amount, limb, limbAmount, yaw, pitch, skin);
        p.m_85849_();
    }

    private void shulkerGroup(Group g, float[] parent, PoseStack p, VertexConsumer consumer, MultiBufferSource b, int light, AbstractClientPlayer player, float amount, float limb, float limbAmount, float yaw, float pitch, PlayerModel<AbstractClientPlayer> skin) {
        p.m_85836_(); translate(p,g.origin,parent); rotate(p,g.rotation);
        // Each part deforms in proportion to progress. At a progress of 1 the body rises 6/16 and
        // scales to (0.45, 0.35, 0.6). The shell base rises 12/16 and scales to roughly (1.33,
        // 2.86, 1.67).
        if (g.name.equals("body")) { p.m_252880_(0F,6F*amount/16F,0F); p.m_85841_(1F-.55F*amount,1F-.65F*amount,1F-.4F*amount); }
        else if (g.name.equals("shell_lid")) p.m_252880_(0F,19F*amount/16F,0F);
        else if (g.name.equals("shell_base")) { p.m_252880_(0F,12F*amount/16F,0F); p.m_85841_(1F+amount/3F,1F+13F*amount/7F,1F+2F*amount/3F); }
        else if (g.name.equals("head")) {}
        else if (g.name.endsWith("_leg")) {
            p.m_252880_(0F,6F*amount/16F,0F); p.m_85841_(1F-.55F*amount,1F-.6F*amount,1F-.4F*amount);
            // Leg groups also follow the player model's leg rotation, which fades out as the shell
            // closes.
            ModelPart part = g.name.equals("right_leg") ? skin.f_102813_ : skin.f_102814_; shulkerLimb(p, part, amount);
        } else if (g.name.endsWith("_arm")) shulkerLimb(p, g.name.equals("right_arm") ? skin.f_102811_ : skin.f_102812_, amount);
        var shellConsumer = b.m_6299_(RenderType.m_110458_(texture));
        for (Cube c : g.cubes) renderCube(c,g.origin,p,shellConsumer,light);
        // Only the lid (head slot) and leg groups (feet slot) can show armour; every other group
        // gets a null slot and skips this block.
        EquipmentSlot slot = g.name.equals("shell_lid") ? EquipmentSlot.HEAD : g.name.endsWith("_leg") ? EquipmentSlot.FEET : null;
        if (slot != null && player.m_6844_(slot).m_41720_() instanceof ArmorItem armor) {
            ItemStack stack = player.m_6844_(slot); String material = armor.m_40401_().m_6082_();
            // The namespace is stripped, so "minecraft:iron" becomes "iron". Any material outside
            // the listed set falls back to the iron shell texture.
            if (material.contains(":")) material = material.substring(material.indexOf(':') + 1);
            if (!Set.of("leather","chainmail","iron","gold","diamond","netherite","turtle").contains(material)) material = "iron";
            ResourceLocation armorTexture = new ResourceLocation("dranoto", "textures/entity/appearance/shulker_armor_" + material + ".png");
            VertexConsumer armorConsumer = ItemRenderer.m_115184_(b, RenderType.m_110431_(armorTexture), false, stack.m_41790_());
            float red = 1F, green = 1F, blue = 1F;
            // The dye colour is unpacked from 0xRRGGBB; for example, 0xA06540 gives a red of
            // 160/255 ≈ 0.63.
            if (stack.m_41720_() instanceof DyeableLeatherItem dyeable) { int color = dyeable.m_41121_(stack); red = (color >> 16 & 255) / 255F; green = (color >> 8 & 255) / 255F; blue = (color & 255) / 255F; }
            // The armour layer has its own push and pop, so its slight enlargement does not reach
            // child groups.
            p.m_85836_(); p.m_85841_(1.045F,1.035F,1.045F);
            // The lid draws every cube in armour; legs draw only the cubes that shulkerBootCube
            // accepts.
            for (Cube c : g.cubes) if (slot == EquipmentSlot.HEAD || shulkerBootCube(c.name)) renderCube(c,g.origin,p,armorConsumer,light,red,green,blue);
            p.m_85849_();
        }
        for (Group child : g.groups) shulkerGroup(child,g.origin,p,consumer,b,light,player,amount,limb,limbAmount,yaw,pitch,skin);
        p.m_85849_();
    }

    private static boolean shulkerBootCube(String name) { return name.endsWith("_greba") || name.endsWith("_rodilla") || name.endsWith("_pie"); }

    /**
     * Copies the player part's Z, Y and X rotations scaled by (1 - progress). At a progress of 0.5
     * the limb turns half as far; at 1 it does not turn.
     */
    private static void shulkerLimb(PoseStack p, ModelPart part, float amount) {
        p.m_252781_(Axis.f_252403_.m_252961_(part.f_104205_ * (1F - amount)));
        p.m_252781_(Axis.f_252436_.m_252961_(part.f_104204_ * (1F - amount)));
        p.m_252781_(Axis.f_252529_.m_252961_(part.f_104203_ * (1F - amount)));
    }

    public void wings(PoseStack p, MultiBufferSource b, int light, float age, float limb, float strength, boolean flying, float flap) {
        float wave = age * (flying ? 0.72F : 0.12F);
        // Flying swings 0.34 around the wave, with the wave advancing by 0.72 per age unit.
        // Otherwise it sways 0.025 and adds a walking bob capped by strength. Flap adds 0.70 per
        // unit in both cases.
        float angle = (flying ? 0.34F : 0.025F) * (float)Math.sin(wave) + flap * 0.70F;
        if (!flying) angle += 0.035F * Math.min(strength, 1.0F) * (float)Math.sin(limb * 0.67F);
        float spread = (flying ? 0.12F : 0.05F) + flap * 0.45F;
        // The outer segment lags the root by 0.65 in wave phase.
        float articulation = (flying ? 0.16F : 0.018F) * (float)Math.sin(wave - 0.65F) + flap * 0.35F;
        var consumer = b.m_6299_(RenderType.m_110458_(texture));
        for (Group g : groups) renderGroup(g, new float[]{0,24,0}, p, consumer, light, angle, spread, articulation, false, true);
    }

    /** Renders each named Blockbench group attached to the matching player model part. */
    public void accessories(PlayerModel<AbstractClientPlayer> skin, PoseStack p, MultiBufferSource b, int light, AbstractClientPlayer player) {
        // Slim skins get arms narrowed to 0.75 in X and shifted 1/32 toward the body.
        boolean slim = player.m_108564_().equals("slim");
        var consumer = b.m_6299_(RenderType.m_110458_(texture));
        for (Group g : groups) {
            ModelPart part = switch (g.name) {
                case "head" -> skin.f_102808_;
                case "body" -> skin.f_102810_;
                case "right_arm" -> skin.f_102811_;
                case "left_arm" -> skin.f_102812_;
                case "right_leg" -> skin.f_102813_;
                case "left_leg" -> skin.f_102814_;
                default -> null;
            };
            // A group is skipped if its name matches no part or if that part's f_104207_ flag is
            // off.
            if (part == null || !part.f_104207_) continue;
            p.m_85836_();
            // Applying the part's pose makes the group follow that limb's movement.
            part.m_104299_(p);
            boolean arm = g.name.endsWith("_arm"); EquipmentSlot slot = g.name.equals("head") ? EquipmentSlot.HEAD : g.name.endsWith("_leg") ? EquipmentSlot.LEGS : EquipmentSlot.CHEST;
            // When the matching slot holds any item, the accessory is widened: body to
            // 1.15×1×1.55, and limbs to 1.35×1×1.5. Arms check the chest slot.
            if (!player.m_6844_(slot).m_41619_()) { if (g.name.equals("body")) p.m_85841_(1.15F,1F,1.55F); else if (arm || g.name.endsWith("_leg")) p.m_85841_(1.35F,1F,1.5F); }
            if (slim && arm) { p.m_85837_(g.name.equals("right_arm") ? 0.03125 : -0.03125, -0.03125, 0.0); p.m_85841_(0.75F,1F,1F); }
            // Passing the group's own origin as the parent makes its first translation zero, so
            // the part pose alone places it.
            renderGroup(g, g.origin, p, consumer, light, 0F, 0F, 0F, false, false);
            p.m_85849_();
        }
    }

    private void renderGroup(Group g, float[] parent, PoseStack p, VertexConsumer consumer, int light, float angle, float spread, float articulation, boolean glow, boolean wings) {
        p.m_85836_(); translate(p,g.origin,parent); rotate(p,g.rotation);
        if (wings) {
            // Names containing "derecha" get side -1, which mirrors the flap for that wing.
            int side = g.name.contains("derecha") ? -1 : 1;
            if (g.name.endsWith("_raiz")) { p.m_252781_(Axis.f_252403_.m_252961_(side * angle)); p.m_252781_(Axis.f_252436_.m_252961_(-side * spread)); }
            if (g.name.endsWith("_externa")) p.m_252781_(Axis.f_252403_.m_252961_(side * articulation));
        }
        // Cubes prefixed "corazon_" use the packed light 0x00F000F0 instead of the passed light,
        // so their brightness does not depend on the surroundings.
        for (Cube c : g.cubes) renderCube(c,g.origin,p,consumer, c.name.startsWith("corazon_") ? 0x00F000F0 : light);
        for (Group child : g.groups) renderGroup(child,g.origin,p,consumer,light,angle,spread,articulation,glow,wings);
        p.m_85849_();
    }
    /**
     * Pixel offsets become blocks with Y negated; for example, origin (4,20,0) under parent
     * (0,24,0) moves by (0.25, 0.25, 0).
     */
    private static void translate(PoseStack p, float[] o, float[] parent) { p.m_252880_((o[0]-parent[0])/16F, -(o[1]-parent[1])/16F, (o[2]-parent[2])/16F); }
    /**
     * Rotation applies Z, then Y, then X, with Z and X negated to match the flipped Y axis.
     */
    private static void rotate(PoseStack p, float[] r) { p.m_252781_(Axis.f_252403_.m_252977_(-r[2])); p.m_252781_(Axis.f_252436_.m_252977_(r[1])); p.m_252781_(Axis.f_252529_.m_252977_(-r[0])); }
    private void renderCube(Cube c, float[] parent, PoseStack p, VertexConsumer consumer, int light) { renderCube(c, parent, p, consumer, light, 1F, 1F, 1F); }
    private void renderCube(Cube c, float[] parent, PoseStack p, VertexConsumer consumer, int light, float red, float green, float blue) {
        p.m_85836_(); translate(p,c.origin,parent); rotate(p,c.rotation);
        // Corners are taken relative to the pivot. y0 comes from the cube's top because Y is
        // flipped: from y 0 and to y 8 with origin 0 give y0 = -0.5 and y1 = 0.
        float x0=(c.from[0]-c.origin[0])/16F,x1=(c.to[0]-c.origin[0])/16F,y0=-(c.to[1]-c.origin[1])/16F,y1=-(c.from[1]-c.origin[1])/16F,z0=(c.from[2]-c.origin[2])/16F,z1=(c.to[2]-c.origin[2])/16F;
        for (Face f : c.faces) {
            float[][] v; float[] n;
            // Each side lists its four corners in the order matching the UV corners, with a normal
            // in the flipped space (up is (0,-1,0)). An unknown side name is skipped.
            switch(f.side){case "north"->{v=new float[][]{{x1,y0,z0},{x0,y0,z0},{x0,y1,z0},{x1,y1,z0}};n=new float[]{0,0,-1};}case"south"->{v=new float[][]{{x0,y0,z1},{x1,y0,z1},{x1,y1,z1},{x0,y1,z1}};n=new float[]{0,0,1};}case"east"->{v=new float[][]{{x1,y0,z1},{x1,y0,z0},{x1,y1,z0},{x1,y1,z1}};n=new float[]{1,0,0};}case"west"->{v=new float[][]{{x0,y0,z0},{x0,y0,z1},{x0,y1,z1},{x0,y1,z0}};n=new float[]{-1,0,0};}case"up"->{v=new float[][]{{x1,y0,z1},{x0,y0,z1},{x0,y0,z0},{x1,y0,z0}};n=new float[]{0,-1,0};}case"down"->{v=new float[][]{{x1,y1,z0},{x0,y1,z0},{x0,y1,z1},{x1,y1,z1}};n=new float[]{0,1,0};}default->{continue;}}
            // The face rotation shifts which UV corner each vertex takes, in 90-degree steps.
            float[][] authoredUv = {{f.uv[0]/width,f.uv[1]/height},{f.uv[2]/width,f.uv[1]/height},{f.uv[2]/width,f.uv[3]/height},{f.uv[0]/width,f.uv[3]/height}};
            var pose=p.m_85850_();
            for (int i=0;i<4;i++){
                float[] pt=v[i];
                // A rotation of 90 makes vertex 0 take UV corner 1, and a rotation of 270 makes it
                // take corner 3.
                float[] uv=authoredUv[(i+f.rotation/90)%4];
                // Each vertex receives the tint, its UV, the default overlay, the light and a
                // normal transformed by the pose's normal matrix.
                consumer.m_252986_(pose.m_252922_(),pt[0],pt[1],pt[2]).m_85950_(red,green,blue,1F).m_7421_(uv[0],uv[1]).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(),n[0],n[1],n[2]).m_5752_();
            }
        }
        p.m_85849_();
    }
}
