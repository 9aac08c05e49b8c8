/*
 * Pins the string HexToTid.HexTid builds from the four bytes E2 00 34 12.
 */
package com.norlenor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexToTidTest {

	@Test
	public void HexTidReadsUnsignedBitFields() {
		// 0xE2 is read as 226, not as a negative byte
		assertEquals("561600130018", HexToTid.HexTid(new byte[] { (byte) 0xE2, 0x00, 0x34, 0x12 }));
	}
}
