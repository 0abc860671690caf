/*
 * Holds one push protocol packet, a type plus a string payload. It encodes as a 24-byte big-endian
 * header of six ints (version, payload length, type, seq, status, flags) followed by the payload
 * bytes. Type 1002 carries no payload, so its length is written as 0 and no data is appended. It
 * is Serializable so it can travel in Intent extras.
 */
package com.cocos.push.service;

import java.io.Serializable;
import java.util.Random;

public class PushPackage implements Serializable {

	private static Random random = new Random();
	
	private int version = 1;
	private int type;				/* 包类型 */
	private int length;		/* 包长度 */
	private int status = 0;			/* 包状态 */
	private int flags = 0;			/* 包标志 */
	private int seq;			/* 包序列号，用随机数 */

	private String data = null;

	public PushPackage() {
	
	}
	
	public PushPackage(int type, String content) {
		this.type = type;
		
		this.data = content;
		// length counts default-charset bytes, not chars, so multibyte text gives a larger value
		// than the string's length.
		if (this.type != 1002)
			this.length = data.getBytes().length;

		// The initial seq is random; CCPushService replaces it with nextSeq for queued client
		// messages.
		this.seq = Math.abs(random.nextInt());
	}

	/**
	 * Big-endian, so 258 becomes {0, 0, 1, 2}.
	 */
	private byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (n >> (b.length - i - 1) * 8 & 0xFF);
		}
		return b;
	}

	public int getType() {
		return this.type;
	}

	public String getData() {
		return data != null ? data : "";
	}
	
	protected void setType(int type) {
		this.type = type;
	}

	protected void setData(String data) {
		this.data = data;
	}
	
	public byte[] encode() {
		// 24-byte header followed by the payload
		int len = length + 24;
		byte[] response = new byte[len];

		int i = 0;
		System.arraycopy(intToBytes(version), 0, response, i, 4);
		i += 4;
		
		if (type == 1002)
			System.arraycopy(intToBytes(0), 0, response, i, 4);
		else 
			System.arraycopy(intToBytes(data.getBytes().length), 0, response, i, 4);
		i += 4;

		System.arraycopy(intToBytes(type), 0, response, i, 4);
		i += 4;

		System.arraycopy(intToBytes(seq), 0, response, i, 4);
		i += 4;

		System.arraycopy(intToBytes(status), 0, response, i, 4);
		i += 4;

		System.arraycopy(intToBytes(flags), 0, response, i, 4);
		i += 4;

		if (type != 1002) {
			System.arraycopy(data.getBytes(), 0, response, i, length);
			i += length;
		}
		
		return response;
	}
	
	public int getLength() {
		return length;
	}
	
	protected void setLength(int length) {
		this.length = length;
	}
	
	public int getSeq() {
		return seq;
	}
	
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	protected void setStatus(int status) {
		this.status = status;
	}
	
	protected void setFlags(int flags) {
		this.flags = flags;
	}	

	protected void setVersion(int version) {
		this.version = version;
	}
}
