// Stand-in for Minecraft's Player: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE =
            EntityType.Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public int f_36078_;
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        setBaseAttribute(Attributes.f_22281_, 1.0);
        setBaseAttribute(Attributes.f_22279_, 0.1);
        setBaseAttribute(Attributes.f_22283_, 4.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) foodData.tick(this);
    }

    @Override protected float standingEyeHeight(EntityDimensions dimensions) { return dimensions.height * 0.9F; }

    /** Host-only: the player's name. */
    public String name() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public void m_6885_() { }
    public void m_36399_(float exhaustion) { foodData.addExhaustion(exhaustion); }
    public boolean m_7500_() { return abilities.f_35937_; }
    /**
     * Always true in this stub; Minecraft's canHarmPlayer returns false for two players on one
     * team when that team's friendly fire is off.
     */
    public boolean m_7099_(Player other) { return true; }
    public boolean m_36170_(PlayerModelPart part) { return true; }
    /**
     * Always 0 here, unlike Minecraft, which returns the player's luck attribute.
     */
    public float m_36336_() { return 0.0F; }
    /** The table enchanted an item for the given levels (onEnchantmentPerformed). */
    public void m_7408_(ItemStack item, int levels) { f_36078_ = Math.max(0, f_36078_ - levels); }
    /** Acceleration off the ground when not flying (getFlyingSpeed): 0.02, or 0.026 sprinting. */
    protected float m_274460_() { return m_20142_() ? 0.025999999F : 0.02F; }

    public void m_5661_(Component message, boolean actionBar) { }

    /**
     * Unlike Minecraft, this stub gives the dropped item no throw motion and no pickup delay.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }
}
