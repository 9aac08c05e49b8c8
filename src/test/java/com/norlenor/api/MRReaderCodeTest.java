/*
 * Pins the exact frame bytes that MR6100Code builds for SetFrequency(1), compared as lowercase
 * hex.
 */
package com.norlenor.api;

import static org.junit.Assert.assertEquals;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

import com.norlenor.uhf.MR6100Code;

public class MRReaderCodeTest {

	@Test
	public void sendBytesCountsParametersInLengthAndChecksum() throws Exception {
		// 0A FF, length 4 (command, two parameters, checksum), 27 00 01, then the byte that makes
		// the frame sum to 0
		assertEquals("0aff04270001cb", Hex.encodeHexString(MR6100Code.SetFrequency(1)));
	}
}
