/*
 * Encodes and decodes the big-endian frames of the link protocol. A buffer built with a type
 * collects fields through the write methods, and buildPacket prefixes them with the frame length
 * and type. A buffer built from a received body reads the fields back in order, and each read
 * returns -1 or null instead of throwing when the data runs out.
 */
package com.prilevo.xxlink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketBuffer {
	
	private int type = 0;
	private byte body[] = null;
	private ByteArrayOutputStream bos = new ByteArrayOutputStream();
	private DataOutputStream os = new DataOutputStream(bos);

	private DataInputStream is = null;

	/**
	 * 构造发送包
	 * 
	 * @param type 包类型
	 */
	public PacketBuffer(int type) {
		this.type = type;
	}

	/**
	 * 构造接收包
	 * 
	 * @param body bytes
	 */
	public PacketBuffer(byte[] body) {
		// Receive mode: the body starts with the int type, because ReceiveThread strips only the
		// length field.
		this.is = new DataInputStream(new ByteArrayInputStream(body));
	}

	/**
	 * 读取 byte
	 */
	public final byte readByte() {
		byte ret = -1;
		try {
			ret = is.readByte();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * 读取 Int
	 */
	public final int readInt() {
		int ret = -1;
		try {
			ret = is.readInt();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * 读取 Short
	 */
	public final short readShort() {
		short ret = -1;
		try {
			ret = is.readShort();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * 读取 UTF
	 */
	public final String readUTF() {
		String ret = null;
		try {
			ret = is.readUTF();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * 读取 byte s
	 */
	public final byte[] readBytes(int len) {
		byte dest[] = null;
		try {
			// Returns null for a non-positive length or one larger than the bytes remaining, so
			// callers must null-check the result.
			if (len > 0 && len <= is.available()) {
				dest = new byte[len];
				is.readFully(dest);
			}
		} catch (IOException e) {
			dest = null;
		}
		return dest;
	}

	/**
	 * 读取 char string 
	 */
	public final String readCharString() {
		String ret = null;
		try {
			StringBuffer sb = new StringBuffer();
			short len = readShort();
			// A failed readShort yields -1, which also lands here and returns null.
			if (len < 0 || len > is.available()) {
				return null;
			}
			char[] cs = new char[len];
			for (int i = 0; i < len; i++) {
				// Each byte becomes one char, mirroring writeAsciiString, where ASCII bytes run
				// from 0 to 127.
				cs[i] = (char) is.readByte();
			}
			ret = sb.append(cs).toString();
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * 写入 byte bytes
	 */
	public final void writeBytes(byte[] bytes){
		try{
			os.write(bytes);
		}catch(IOException e){
		}
	}
	
	/**
	 * 写入 short
	 */
	public final void writeShort(short value){
		try{
			os.writeShort(value);
		}catch(IOException e){
		}
	}
	
	
	/**
	 * 写入 UTF
	 */
	public final void writeUTF(String value){
		try{
			// A null string is written as an empty one, so the reader gets a zero-length string
			// rather than null.
			if(value==null)value="";
			os.writeUTF(value);
		}catch(IOException e){
		}
	}
	
	/**
	 * 写入 int
	 */
	public final void writeInt(int value){
		try{
			os.writeInt(value);
		}catch(IOException e){
		}
	}
	
	/**
	 * 写入 ASCII string, 先写入 short 长度, 再直接将字符串转换为 byte[] 写入, 读取时需要手动转回字符串
	 */
	public final void writeAsciiString(String value){
		try{
			if(value==null) value="";
			
			// The short length that follows counts encoded bytes, which readCharString reads back
			// as one char each.
			byte[] b = value.getBytes("US-ASCII");
			this.writeShort((short)b.length);
			for (int i = 0; i < b.length; i++) {
				os.writeByte(b[i]);
			}
		}catch(IOException e){
		}
	}
	
	/**
	 * 构造包, 在发送前调用
	 * @return byte[] 完整的包, 开头已包含长度和类型(各一个 int)
	 */
	public final byte[] buildPacket() {
		ByteArrayOutputStream boss = new ByteArrayOutputStream();
		DataOutputStream oss = new DataOutputStream(boss);
		byte[] br = bos.toByteArray();
		try {
			// The length counts itself and the type as well as the payload: a 10-byte payload
			// gives 18, which is the full size of the returned array.
			oss.writeInt(br.length + 8);
			oss.writeInt(type);
			if (br != null)
				oss.write(br);
			oss.flush();
			if (bos != null) {
				// Resetting lets the same buffer be filled again for another packet of the same
				// type.
				bos.reset();
			}
			body = boss.toByteArray();
		} catch (IOException e) {
		} finally {
			try {
				boss.close();
				oss.close();
			} catch (IOException e) {
			}
		}
		return body;
	}
	
}
