/*
 * Checks that Pack acts as a growable byte writer: fields written through its put methods, or
 * straight into its buffer after ensureCapacity, come back from toByteArray in order and with
 * nothing extra.
 */
package com.sq.utils.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * A drawing packet as DrawCore writes it and reads it back.
 */
public class PackTest {

    @Test
    public void packetGrowsAndKeepsItsFieldsInOrder() {
        Pack pack = new Pack();
        pack.putByte(2);
        // Writes straight to buffer go through no put method, so each is preceded by
        // ensureCapacity for its own size.
        pack.ensureCapacity(2);
        pack.buffer.putShort((short) 300);
        pack.ensureCapacity(2);
        pack.buffer.putShort((short) 40);
        for (int i = 0; i < 40; i++) {
            pack.putFloat(i / 40f);
        }
        byte[] bytes = pack.toByteArray();
        // 1 byte plus two 2-byte shorts plus 40 four-byte floats is 165, so toByteArray returns
        // only the written bytes.
        assertEquals(1 + 2 + 2 + 40 * 4, bytes.length);

        ByteBuffer read = ByteBuffer.wrap(bytes);
        assertEquals(2, read.get());
        assertEquals(300, read.getShort());
        assertEquals(40, read.getShort());
        for (int i = 0; i < 40; i++) {
            // A zero delta holds because the float bits are stored and read back, not recomputed.
            assertEquals(i / 40f, read.getFloat(), 0f);
        }
    }

    @Test
    public void putAfterEnsureCapacityOfTheWholePayload() {
        byte[] payload = new byte[200];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        Pack pack = new Pack();
        // One reservation for all 200 bytes must cover the single bulk put that follows.
        pack.ensureCapacity(payload.length);
        pack.buffer.put(payload);
        assertArrayEquals(payload, pack.toByteArray());
    }
}
