// Stand-in for the Qiyu nimlib received frame: a header and an optional packed body.
package com.qiyukf.nimlib.protocol.transport.frame;

import com.qiyukf.nimlib.protocol.packet.PacketHeader;
import com.qiyukf.nimlib.protocol.packet.pack.Packer;

public class PacketFrame {
	public PacketHeader header;
	public Packer body;
}
