// Stand-in for Minecraft's ItemStack: only what the mod calls.
package net.minecraft.world.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private Component hoverName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }

    /** The item, or null for an empty stack. */
    public Item m_41720_() { return m_41619_() ? null : item; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void m_41774_(int amount) { m_41764_(count - amount); }

    public int m_41741_() { return m_41619_() ? 64 : item.maxStackSize; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : copy(tag);
        copy.hoverName = hoverName;
        return copy;
    }

    private static CompoundTag copy(CompoundTag tag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            tag.write(new DataOutputStream(bytes));
            return CompoundTag.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host-only: this stack takes the other's contents (used where a held stack is swapped). */
    void setFrom(ItemStack other) {
        ItemStack copy = other.m_41777_();
        item = copy.item;
        count = copy.m_41613_();
        tag = copy.tag;
        hoverName = copy.hoverName;
    }

    public boolean m_41782_() { return tag != null; }

    @Nullable public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** Host-only: sets the damage value (setDamageValue). */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** Host-only: the item's durability (getMaxDamage). */
    public int m_41776_() { return m_41619_() ? 0 : item.maxDamage; }

    /** Wears the stack by amount (no Unbreaking roll here); true once it is worn out (hurt). */
    public boolean m_220157_(int amount, net.minecraft.util.RandomSource random, @Nullable net.minecraft.server.level.ServerPlayer player) {
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** Wears the stack by amount; when worn out, onBroken runs and one item is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Minecraft skips client-side entities and creative players and rolls Unbreaking; this
        // wears any entity's stack by the full amount.
        if (!m_41763_() || amount <= 0) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= item.maxDamage) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public void m_41663_(Enchantment enchantment, int level) {
        // Levels go in a compound keyed by id, where Minecraft keeps a list of compounds holding
        // id and lvl.
        CompoundTag all = m_41784_().m_128469_("Enchantments");
        all.m_128405_(enchantment.id, level);
        tag.m_128365_("Enchantments", all);
    }

    /**
     * Stored book enchantments count here too; Minecraft's check looks only at the Enchantments
     * list.
     */
    public boolean m_41790_() {
        return tag != null && (!tag.m_128469_("Enchantments").m_128431_().isEmpty()
                || !tag.m_128469_("StoredEnchantments").m_128431_().isEmpty());
    }

    public boolean m_41614_() { return !m_41619_() && item.edible; }

    public float m_41691_(BlockState state) { return item.m_8102_(this, state); }

    /**
     * An empty body, where Minecraft awards the crafting stat and calls the item's onCraftedBy.
     */
    public void m_41678_(Level level, Player player, int amount) {
    }

    public ItemStack m_41714_(@Nullable Component name) {
        // The name is kept in a field, not in the tag's display compound as Minecraft does, so the
        // tag gains no name.
        hoverName = name;
        return this;
    }

    /** Host-only: the name set by m_41714_, or null (getHoverName without the item's own name). */
    @Nullable public Component customName() { return hoverName; }

    @Override
    public String toString() {
        return m_41613_() + " " + (item == null ? "air" : item.getClass().getSimpleName()) + (tag == null ? "" : " " + tag);
    }
}
