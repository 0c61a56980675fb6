// Stand-in for Minecraft's CompoundTag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Map-backed: values are numbers, strings, int[] (UUIDs), ListTag or CompoundTag; getters default like the game. */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order for keys and the written form; Minecraft's map gives no set order.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        map.forEach((k, v) -> copy.map.put(k, v instanceof Tag t ? t.m_6426_() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    /** Host-only: the raw stored value (Number, String, int[], ListTag, CompoundTag) or null. */
    public Object raw(String key) {
        return map.get(key);
    }

    public Set<String> m_128431_() {
        return map.keySet();
    }

    public boolean m_128441_(String key) {
        return map.containsKey(key);
    }

    public void m_128473_(String key) {
        map.remove(key);
    }

    /**
     * Returns nothing, where Minecraft's returns the replaced tag; a StringTag is stored as its
     * bare String.
     */
    public void m_128365_(String key, Tag tag) {
        map.put(key, tag instanceof StringTag s ? s.value : tag);
    }

    public void m_128379_(String key, boolean value) {
        map.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        map.put(key, value);
    }

    public void m_128356_(String key, long value) {
        map.put(key, value);
    }

    public void m_128350_(String key, float value) {
        map.put(key, value);
    }

    public void m_128347_(String key, double value) {
        map.put(key, value);
    }

    public void m_128359_(String key, String value) {
        map.put(key, value);
    }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        map.put(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    private Number number(String key) {
        return map.get(key) instanceof Number n ? n : 0;
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return map.get(key) instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) {
        return map.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return map.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public boolean m_128403_(String key) {
        return map.get(key) instanceof int[] a && a.length == 4;
    }

    public UUID m_128342_(String key) {
        if (!(map.get(key) instanceof int[] a) || a.length != 4) throw new IllegalArgumentException("No UUID at " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** Host-only: binary form used by FriendlyByteBuf. */
    public void write(DataOutput out) throws IOException {
        // Not Minecraft's NBT layout, which gives each entry's type byte before its name and
        // closes with an end tag; here an entry count leads and the name comes first.
        out.writeInt(map.size());
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int i = in.readInt(); i > 0; i--) tag.map.put(in.readUTF(), readValue(in));
        return tag;
    }

    private static void writeValue(DataOutput out, Object v) throws IOException {
        if (v instanceof Byte b) { out.writeByte(1); out.writeByte(b); }
        else if (v instanceof Integer i) { out.writeByte(3); out.writeInt(i); }
        else if (v instanceof Long l) { out.writeByte(4); out.writeLong(l); }
        else if (v instanceof Float f) { out.writeByte(5); out.writeFloat(f); }
        else if (v instanceof Double d) { out.writeByte(6); out.writeDouble(d); }
        else if (v instanceof String || v instanceof StringTag) { out.writeByte(8); out.writeUTF(v.toString()); }
        else if (v instanceof ListTag l) {
            out.writeByte(9);
            out.writeInt(l.size());
            // Unlike Minecraft, which writes one element type for the whole list, each element
            // here carries its own type byte.
            for (Tag t : l) writeValue(out, t);
        } else if (v instanceof CompoundTag c) { out.writeByte(10); c.write(out); }
        else if (v instanceof int[] a) {
            out.writeByte(11);
            out.writeInt(a.length);
            for (int x : a) out.writeInt(x);
        } else throw new IOException("Unsupported NBT value " + v);
    }

    private static Object readValue(DataInput in) throws IOException {
        switch (in.readByte()) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    Object v = readValue(in);
                    list.add(v instanceof String s ? StringTag.m_129297_(s) : (Tag) v);
                }
                return list;
            }
            case 10: return read(in);
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            default: throw new IOException("Bad NBT type");
        }
    }
}
