/*
 * Gives a one-byte entry point to the array form of hexTo10 inherited through MRReader.
 */
package com.norlenor.util;

import com.norlenor.api.MRReader;

/**
 * 十六进制工具，借用MRReader的转换
 */
public class HexUtil extends MRReader {

	/**
	 * Reads one byte unsigned: 0xE2 gives 226.
	 */
	public static int hexTo10(byte b) {
		return hexTo10(new byte[] { b });
	}
}
