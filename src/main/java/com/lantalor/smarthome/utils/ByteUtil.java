package com.lantalor.smarthome.utils;

/**
 * Byte conversions for the MINA frame.
 */
public class ByteUtil {

	/**
	 * The 8 bytes of value, most significant first: the order IoBuffer.putLong writes by
	 * default, so MinaDecoder can compare them with the marks it reads.
	 */
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

}
