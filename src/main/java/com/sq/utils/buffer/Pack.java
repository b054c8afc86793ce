/*
 * Writes go through putByte and putFloat at the buffer's position, growing the buffer first;
 * toByteArray copies out everything written so far.
 */
package com.sq.utils.buffer;

import java.nio.ByteBuffer;

/**
 * Growable byte buffer for building binary packets.
 */
public class Pack {
    public ByteBuffer buffer;

    public Pack() {
        buffer = ByteBuffer.allocate(64);
    }

    /**
     * Makes room for at least the given number of further bytes.
     */
    public void ensureCapacity(int size) {
        if (buffer.remaining() < size) {
            // Doubles, or grows to exactly what is needed if that is more: capacity 64 at position
            // 62 needing 4 bytes becomes 128.
            int capacity = Math.max(buffer.capacity() * 2, buffer.position() + size);
            ByteBuffer grown = ByteBuffer.allocate(capacity);
            // flip limits the old buffer to the written bytes so put copies just those, leaving
            // grown's position right after them.
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
    }

    public void putByte(int value) {
        ensureCapacity(1);
        buffer.put((byte) value);
    }

    public void putFloat(float value) {
        ensureCapacity(4);
        buffer.putFloat(value);
    }

    public byte[] toByteArray() {
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
