/*
 * Builds one HumanoidModel when the class loads, from a mesh whose seven named parts have empty
 * cube lists, and returns that same instance from every call to empty(). Drawing it produces no
 * geometry, yet the model still has every part HumanoidModel looks up by name.
 */
package com.dranoto.mod.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Humanoid model with all standard parts present but no cubes, on a 128x128 texture. */
public final class SpiderAbdomenArmorModel {
    private static final HumanoidModel<LivingEntity> EMPTY = create();

    private SpiderAbdomenArmorModel() {
    }

    private static HumanoidModel<LivingEntity> create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        for (String name : new String[]{"head", "hat", "body", "right_arm", "left_arm",
                "right_leg", "left_leg"}) {
            // Each part gets the zero pose and no cubes; the names must match the children
            // HumanoidModel fetches when it is constructed.
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        return new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 128, 128).m_171564_());
    }

    public static HumanoidModel<?> empty() {
        return EMPTY;
    }
}
