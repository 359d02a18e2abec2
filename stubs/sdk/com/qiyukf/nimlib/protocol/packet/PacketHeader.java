// Stand-in for the Qiyu nimlib packet header.
package com.qiyukf.nimlib.protocol.packet;

import com.qiyukf.nimlib.protocol.packet.pack.Packer;
import com.qiyukf.nimlib.protocol.packet.pack.Unpacker;

/**
 * pack and unpack use one field order, six bytes in all.
 */
public class PacketHeader {
	public byte serviceId;
	public byte commandId;
	public short serialId;
	public short resCode;

	public void pack(Packer packer) {
		packer.put(serviceId);
		packer.put(commandId);
		packer.putShort(serialId);
		packer.putShort(resCode);
	}

	public void unpack(Unpacker unpacker) {
		serviceId = unpacker.getByte();
		commandId = unpacker.getByte();
		serialId = unpacker.getShort();
		resCode = unpacker.getShort();
	}
}
