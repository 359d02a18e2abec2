// Stand-in for the Qiyu nimlib request: a packet header and an optional packed body.
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.protocol.packet.PacketHeader;
import com.qiyukf.nimlib.protocol.packet.pack.Packer;

public abstract class Request {
	public abstract PacketHeader getHeader();

	public abstract Packer getBody();
}
