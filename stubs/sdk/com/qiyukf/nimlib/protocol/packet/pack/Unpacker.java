// Stand-in for the Qiyu nimlib unpacker: reads back what Packer wrote, without moving the given buffer.
package com.qiyukf.nimlib.protocol.packet.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Unpacker {
	private final ByteBuffer buffer;

	public Unpacker(ByteBuffer buffer) {
		this.buffer = buffer.duplicate();
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public byte getByte() {
		return buffer.get();
	}

	public short getShort() {
		return buffer.getShort();
	}
}
