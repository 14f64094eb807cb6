// Stand-in for the maker's platform library (util.encoding): encodes the public fields of a message class as
// attribute entries (tag = 1-based position among the public instance fields) and decodes them back.
package com.garlatec.util.encoding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PacketFactory<T> {
    private final Class<T> type;
    private final List<Field> fields = new ArrayList<Field>();

    private PacketFactory(Class<T> type) {
        this.type = type;
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                fields.add(f);
            }
        }
    }

    public static <T> PacketFactory<T> of(Class<T> type) {
        return new PacketFactory<T>(type);
    }

    public static <T> PacketFactory<T> forClass(Class<T> type) {
        return of(type);
    }

    public AttributeBuilder encode(T message) {
        AttributeBuilder b = AttributeBuilder.create(256);
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object v = fields.get(i).get(message);
                int tag = i + 1;
                if (v == null) {
                    continue;
                } else if (v instanceof Integer) {
                    b.putInt(tag, (Integer) v);
                } else if (v instanceof Long) {
                    b.putLong(tag, (Long) v);
                } else if (v instanceof Short) {
                    b.putShort(tag, (Short) v);
                } else if (v instanceof Byte) {
                    b.putByte(tag, (Byte) v);
                } else if (v instanceof Boolean) {
                    b.putBoolean(tag, (Boolean) v);
                } else if (v instanceof Double) {
                    b.putDouble(tag, (Double) v);
                } else if (v instanceof Float) {
                    b.putFloat(tag, (Float) v);
                } else if (v instanceof String) {
                    b.putString(tag, (String) v);
                } else if (v instanceof byte[]) {
                    b.putBytes(tag, (byte[]) v);
                } else if (v instanceof int[]) {
                    ByteBuffer bb = ByteBuffer.allocate(((int[]) v).length * 4);
                    bb.asIntBuffer().put((int[]) v);
                    b.putBytes(tag, bb.array());
                } else {
                    // value objects (addresses) travel as their bytes
                    b.putBytes(tag, (byte[]) v.getClass().getMethod("getBytes").invoke(v));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new EncodingException("cannot encode " + type.getName(), e);
        }
        return b;
    }

    public T decode(byte[] data) {
        try {
            T message = type.getDeclaredConstructor().newInstance();
            ByteBuffer in = ByteBuffer.wrap(data);
            while (in.remaining() >= 6) {
                int tag = in.getShort() & 0xffff;
                byte[] value = new byte[in.getInt()];
                in.get(value);
                if (tag < 1 || tag > fields.size()) {
                    continue;
                }
                Field f = fields.get(tag - 1);
                Class<?> t = f.getType();
                ByteBuffer v = ByteBuffer.wrap(value);
                if (t == int.class || t == Integer.class) {
                    f.set(message, v.getInt());
                } else if (t == long.class || t == Long.class) {
                    f.set(message, v.getLong());
                } else if (t == short.class || t == Short.class) {
                    f.set(message, v.getShort());
                } else if (t == byte.class || t == Byte.class) {
                    f.set(message, v.get());
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(message, v.get() != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(message, v.getDouble());
                } else if (t == float.class || t == Float.class) {
                    f.set(message, v.getFloat());
                } else if (t == String.class) {
                    f.set(message, new String(value, StandardCharsets.UTF_8));
                } else if (t == byte[].class) {
                    f.set(message, value);
                } else if (t == int[].class) {
                    int[] ints = new int[value.length / 4];
                    v.asIntBuffer().get(ints);
                    f.set(message, ints);
                } else {
                    f.set(message, t.getConstructor(byte[].class, boolean.class).newInstance(value, false));
                }
            }
            return message;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new EncodingException("cannot decode " + type.getName(), e);
        }
    }
}
