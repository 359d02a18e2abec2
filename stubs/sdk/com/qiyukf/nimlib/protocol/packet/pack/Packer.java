// Stand-in for the Qiyu nimlib packer: little-endian values in a heap buffer that grows as needed.
package com.qiyukf.nimlib.protocol.packet.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packer {
	private ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);

	public void put(byte value) {
		ensure(1);
		buffer.put(value);
	}

	public void putShort(short value) {
		ensure(2);
		buffer.putShort(value);
	}

	// The packed bytes, from position 0 to limit, sharing this packer's array.
	public ByteBuffer getBuffer() {
		ByteBuffer packed = buffer.duplicate();
		packed.flip();
		return packed;
	}

	private void ensure(int size) {
		if (buffer.remaining() < size) {
			ByteBuffer bigger = ByteBuffer.allocate((buffer.capacity() + size) * 2).order(ByteOrder.LITTLE_ENDIAN);
			buffer.flip();
			bigger.put(buffer);
			buffer = bigger;
		}
	}
}
