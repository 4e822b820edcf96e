/*
 * Converts between byte arrays and uppercase hex strings, and formats ints as zero-padded
 * uppercase hex.
 */
package com.fenleren.fangke.util;

/**
 * 十六进制与字节的转换
 */
public class Converts {

	public static byte[] hexToBytes(String hex) {
		// Two characters per byte; an odd trailing character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 定长十六进制，左补 0
	 */
	public static String int2HexStr(int value, int length) {
		// length is a minimum width: 255 with length 4 gives 00FF, but 300 with length 2 gives
		// 12C.
		return String.format("%0" + length + "X", value);
	}
}
