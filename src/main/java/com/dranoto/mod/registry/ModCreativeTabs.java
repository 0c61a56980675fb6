package com.dranoto.mod.registry;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holder for the mod's creative tab; the private constructor keeps it from being instantiated.
 */
public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "dranoto");

    /**
     * Entries are sorted by their full registry id string, so the tab follows ids, not
     * registration order: "dranoto:baston_caldero_maldito" lists before "dranoto:spin_token".
     * The icon supplier reads END_FANG only when it is called.
     */
    public static final RegistryObject<CreativeModeTab> DRANOTO = TABS.register("dranoto",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.dranoto"))
                    .m_257737_(() -> new ItemStack(ModItems.END_FANG.get()))
                    .m_257501_((parameters, output) -> ModItems.ITEMS.getEntries().stream()
                            .sorted(Comparator.comparing(entry -> entry.getId().toString()))
                            .forEach(entry -> output.m_246326_(entry.get())))
                    .m_257652_());

    private ModCreativeTabs() {
    }
}
