/*
 * Runs the active-tag reader API against a fresh ReaderStandIn child for each test, started with
 * two four-byte tag IDs. Covers starting and stopping work mode with the tag buffers, block reads
 * and writes aimed at one tag by its ID, and the sensitivity setting.
 */
package com.norlenor.active;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norlenor.StandIn;
import com.norlenor.api.MRReaderAPI;

public class MR3100APITest {

	private static final byte[] TAG_A = { 0x0A, 0x0B, 0x0C, 0x0D };
	private static final byte[] TAG_B = { 0x11, 0x22, 0x33, 0x44 };

	private StandIn reader;
	private MR3100API api;

	@Before
	public void connect() throws Exception {
		reader = new StandIn("0A0B0C0D", "11223344");
		api = new MR3100API();
		api.TcpConnectReader("127.0.0.1", reader.port);
	}

	@After
	public void close() {
		api.TcpCloseConnect();
		reader.close();
	}

	@Test
	public void workModeFillsAndClearsTheBuffer() {
		assertEquals(0, api.AcMultiTagIdentify());
		// The second byte is 1 while work mode runs and returns to 0 after AcStopWork.
		assertArrayEquals(new byte[] { 0, 1 }, api.RDStatus());
		// ActiveGetData records are ten bytes, the four ID bytes padded with zeros, while
		// GetTagData rows are the ID length 4 followed by the ID.
		List<byte[]> records = api.ActiveGetData();
		assertEquals(2, records.size());
		assertArrayEquals(new byte[] { 0x0A, 0x0B, 0x0C, 0x0D, 0, 0, 0, 0, 0, 0 }, records.get(0));
		assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, 0x44, 0, 0, 0, 0, 0, 0 }, records.get(1));
		List<byte[]> rows = api.GetTagData();
		assertEquals(2, rows.size());
		assertArrayEquals(new byte[] { 4, 0x11, 0x22, 0x33, 0x44 }, rows.get(1));
		// Clearing empties both views, so the two buffers are not kept separately.
		assertEquals(0, api.ClearIDBuffer());
		assertEquals(0, api.GetTagData().size());
		assertEquals(0, api.ActiveGetData().size());
		assertEquals(0, api.AcStopWork());
		assertArrayEquals(new byte[] { 0, 0 }, api.RDStatus());
	}

	@Test
	public void blockWriteThenRead() {
		// The write reply echoes status 0, the tag ID and the address 2.
		assertArrayEquals(new byte[] { 0, 0x11, 0x22, 0x33, 0x44, 2 }, api.ActiveTagsWrite(TAG_B, (byte) 2, (byte) 0x5A));
		// The read from address 1 for 3 bytes gives bytes 1 to 3: 00, then the 5A written at 2,
		// then 00.
		assertArrayEquals(new byte[] { 0, 0x11, 0x22, 0x33, 0x44, 1, 0, 0x5A, 0 },
				api.ActiveTagsRead(TAG_B, (byte) 1, (byte) 3));
		// Tag A's memory is separate, so the same read on it gives zeros.
		assertArrayEquals(new byte[] { 0, 0x0A, 0x0B, 0x0C, 0x0D, 1, 0, 0, 0 },
				api.ActiveTagsRead(TAG_A, (byte) 1, (byte) 3));
		// A three-byte ID is expected to give -1 in the first byte, unlike a four-byte ID that
		// matches no tag, which gives ERR_NO_TAG.
		assertEquals(-1, api.ActiveTagsRead(new byte[] { 0x11, 0x22, 0x33 }, (byte) 1, (byte) 3)[0]);
		assertEquals(MRReaderAPI.ERR_NO_TAG, api.ActiveTagsWrite(new byte[] { 1, 2, 3, 4 }, (byte) 2, (byte) 1)[0]);
	}

	@Test
	public void sensitivityIsKeptAsAReaderParameter() {
		// The value is read back both through GetSensitivity and as reader parameter 4, so both
		// calls share one stored byte.
		assertEquals(0, api.SetSensitivity((byte) 7));
		assertArrayEquals(new byte[] { 0, 7 }, api.GetSensitivity());
		assertEquals(0, api.SetSensitivity((byte) 0x1F));
		assertArrayEquals(new byte[] { 0, 0x1F }, api.GetSensitivity());
		assertArrayEquals(new byte[] { 0, 0x1F }, api.GetReaderParameter((byte) 4));
	}
}
