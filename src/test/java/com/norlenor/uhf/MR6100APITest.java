/*
 * Exercises the UHF reader API against a fresh ReaderStandIn child for each test, started with two
 * 12-byte EPCs. The tests cover setting round trips, output and input ports, the clock, ISO 6B
 * reads, writes and locks, and Gen2 select, read, write, lock and kill. Buffer rows are compared
 * as hex strings through the hex helper.
 */
package com.norlenor.uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norlenor.StandIn;
import com.norlenor.exception.ParametersException;

public class MR6100APITest {

	private static final String TAG_A = "e20034120000000000000001";
	private static final String TAG_B = "300833b2ddd9014000000000";
	/**
	 * The first eight bytes of TAG_A and TAG_B. ISO calls given these UIDs reach the tag whose ID
	 * begins with them.
	 */
	private static final byte[] UID_A = { (byte) 0xE2, 0x00, 0x34, 0x12, 0, 0, 0, 0 };
	private static final byte[] UID_B = { 0x30, 0x08, 0x33, (byte) 0xB2, (byte) 0xDD, (byte) 0xD9, 0x01, 0x40 };
	private static final byte[] PASSWORD = new byte[4];

	private StandIn reader;
	private MR6100API api;

	@Before
	public void connect() throws Exception {
		reader = new StandIn(TAG_A, TAG_B);
		api = new MR6100API();
		api.TcpConnectReader("127.0.0.1", reader.port);
	}

	@After
	public void close() {
		api.TcpCloseConnect();
		reader.close();
	}

	/**
	 * Turns rows into lowercase hex so whole buffers compare with assertArrayEquals and a failure
	 * prints readable values.
	 */
	private static String[] hex(List<byte[]> rows) {
		String[] s = new String[rows.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = Hex.encodeHexString(rows.get(i));
		}
		return s;
	}

	@Test
	public void mainPrintsTheFirmwareVersionFrame() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture what main prints, and restored in finally
		// even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			MR6100API.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// 0A+FF+02+22 is 301, which is 45 modulo 256, and 256 minus 45 is 211, or D3.
		assertEquals("0aff0222d3", printed.toString().trim());
	}

	@Test
	public void rfPowerFrequencyAndAntennas() {
		assertEquals(0, api.SetRfPower(new byte[] { 30, 30, 20, 20 }));
		assertArrayEquals(new byte[] { 0, 30, 30, 20, 20 }, api.GetRfPower());
		assertEquals(0, api.SetFrequency(1));
		// Frequency 5 is refused with status 2, and the stored value stays 1, as the later
		// GetFrequency shows.
		assertEquals(2, api.SetFrequency(5));
		assertArrayEquals(new byte[] { 0, 1 }, api.GetFrequency());
		assertEquals(0, api.SetAntenna(true, false, true, false));
		// The Workant flags follow the SetAntenna arguments a to d. The AntStat flags report a and
		// b as connected, whatever was set.
		AntStatusItem ants = api.QueryAntenna();
		assertEquals(0, ants.getQuery_success());
		assertTrue(ants.getWorkant_a() && !ants.getWorkant_b() && ants.getWorkant_c() && !ants.getWorkant_d());
		assertTrue(ants.getAntStat_a() && ants.getAntStat_b() && !ants.getAntStat_c() && !ants.getAntStat_d());
	}

	@Test
	public void outPortIsReadBackOnItsInPort() throws Exception {
		assertEquals(0, api.SetOutPort(1, 1));
		// Output 1 set high reads back as 1 on input 1, while input 0 stays 0.
		assertArrayEquals(new byte[] { 0, 1 }, api.GetInPort(1));
		assertArrayEquals(new byte[] { 0, 0 }, api.GetInPort(0));
		// Output port 3 and input port 2 must be refused with ParametersException; fail is reached
		// only if nothing is thrown.
		try {
			api.SetOutPort(3, 0);
			fail();
		} catch (ParametersException e) {
		}
		try {
			api.GetInPort(2);
			fail();
		} catch (ParametersException e) {
		}
	}

	@Test
	public void testModeAndSingleFastTagMode() {
		assertEquals(0, api.SetTestMode(1));
		assertEquals(0, api.SetSingleFastTagMode(1));
		assertEquals(1, api.GetSingleFastTagMode());
		assertEquals(0, api.SetSingleFastTagMode(0));
		assertEquals(0, api.GetSingleFastTagMode());
	}

	@Test
	public void SetRTCThenGetRTC() throws Exception {
		// The date is parsed in the JVM's default time zone.
		Date set = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-05-06 07:08:09");
		assertEquals(0, api.SetRTC(set));
		long drift = api.GetRTC().getTime() - set.getTime();
		// A drift of 0 to 4999 ms allows for the clock running on between SetRTC and GetRTC, but
		// never reading back earlier than was set.
		assertTrue(drift >= 0 && drift < 5000);
	}

	@Test
	public void iso6B() {
		// Status, then the count of tags seen. Each row is the length 0C (12) followed by the ID.
		assertArrayEquals(new byte[] { 0, 2 }, api.IsoMultiTagIdentify());
		assertArrayEquals(new String[] { "0c" + TAG_A, "0c" + TAG_B }, hex(api.GetTagData()));
		assertEquals(0, api.ClearIDBuffer());
		// Writes 77 at byte 5 on every tag. The read from byte 4 gives 16-byte rows: the eight UID
		// bytes, then bytes 4 to 11, which are 00 77 and zeros.
		assertEquals(0, api.IsoWrite((byte) 5, (byte) 0x77));
		assertArrayEquals(new byte[] { 0, 2 }, api.IsoMultiTagRead((byte) 4));
		assertArrayEquals(new String[] { "10e2003412000000000077000000000000", "10300833b2ddd90140" + "0077000000000000" },
				hex(api.GetTagData()));
		// Only tag B gets 66 at byte 6. Each read gives status, address 4, then bytes 4 to 11: 00
		// 77 66 for B and 00 77 00 for A.
		assertEquals(0, api.IsoWriteWithUID(UID_B, (byte) 6, (byte) 0x66));
		assertArrayEquals(new byte[] { 0, 4, 0, 0x77, 0x66, 0, 0, 0, 0, 0 }, api.IsoReadWithUID(UID_B, (byte) 4));
		assertArrayEquals(new byte[] { 0, 4, 0, 0x77, 0, 0, 0, 0, 0, 0 }, api.IsoReadWithUID(UID_A, (byte) 4));
		// IsoLock locks byte 5 on every tag; only byte 6 of tag B is then locked by UID.
		assertEquals(0, api.IsoLock((byte) 5));
		assertArrayEquals(new byte[] { 0, 1 }, api.IsoQueryLock((byte) 5));
		assertArrayEquals(new byte[] { 0, 0 }, api.IsoQueryLock((byte) 6));
		assertEquals(0, api.IsoLockWithUID(UID_B, (byte) 6));
		assertArrayEquals(new byte[] { 0, 1 }, api.IsoQueryLockWithUID(UID_B, (byte) 6));
		assertArrayEquals(new byte[] { 0, 0 }, api.IsoQueryLockWithUID(UID_A, (byte) 6));
	}

	@Test
	public void gen2() {
		// Status, then a two-byte count, high byte first: 00 02 is two tags.
		assertArrayEquals(new byte[] { 0, 0, 2 }, api.Gen2MultiTagInventory());
		assertEquals(0, api.Gen2MultiTagInventoryStop());
		assertEquals(Long.valueOf(2), api.QueryIDCount());
		assertArrayEquals(new String[] { "0c" + TAG_A, "0c" + TAG_B }, hex(api.GetTagData()));
		assertEquals(0, api.ClearIDBuffer());
		assertEquals(Long.valueOf(0), api.QueryIDCount());
		// EPC bits from 0x10 on: 34 is only tag A's
		assertEquals(0, api.Gen2SelectConfig((byte) 0, (byte) 1, new byte[] { 0x10 }, (byte) 8, new byte[] { 0x34 }));
		assertArrayEquals(new byte[] { 0, 0, 1 }, api.Gen2MultiTagInventory());
		assertArrayEquals(new String[] { "0c" + TAG_A }, hex(api.GetTagData()));
		assertEquals(0, api.ClearIDBuffer());
		// A mask length of 0 matches every tag, clearing the select for the steps after it.
		assertEquals(0, api.Gen2SelectConfig((byte) 0, (byte) 1, new byte[] { 0 }, (byte) 0, new byte[0]));
		assertEquals(0, api.Gen2MutiTagWrite((byte) 3, (byte) 1, new byte[] { 1, 2, 3, 4 }));
		// Reading bank 3 from word 1 for 4 bytes returns the 01 02 03 04 just written, one row for
		// each tag, each row starting with length 04.
		assertArrayEquals(new byte[] { 0, 0, 2 }, api.Gen2MultiTagRead(new byte[] { 3, 1, 4 }));
		assertArrayEquals(new String[] { "0401020304", "0401020304" }, hex(api.GetTagData()));
		assertEquals(0, api.Gen2SecuredWrite(PASSWORD, (byte) 3, (byte) 4, new byte[] { 9, 8 }));
		// Word 2 is byte 4, so the six bytes are bytes 4 to 9: 03 04 left by the write to word 1,
		// then 00 00, then 09 08 from the secured write to word 4.
		assertArrayEquals(new byte[] { 0, 3, 4, 0, 0, 9, 8 }, api.Gen2SecuredRead(PASSWORD, (byte) 3, (byte) 2, (byte) 6));
		assertEquals(0, api.Gen2SecuredLock(PASSWORD, (byte) 3, (byte) 1));
		// kill tag B, selected by its first byte
		assertEquals(0, api.Gen2SelectConfig((byte) 0, (byte) 1, new byte[] { 0 }, (byte) 8, new byte[] { 0x30 }));
		assertEquals(0, api.Gen2Kill(PASSWORD));
		assertEquals(0, api.Gen2SelectConfig((byte) 0, (byte) 1, new byte[] { 0 }, (byte) 0, new byte[0]));
		// With tag B killed and the select cleared, one tag is left.
		assertArrayEquals(new byte[] { 0, 0, 1 }, api.Gen2MultiTagInventory());
	}

	@Test
	public void externalBuffer() {
		// Inventory rows reach the external buffer as well as the ID buffer.
		api.Gen2MultiTagInventory();
		assertEquals(Long.valueOf(2), api.GetExternalBufferCount());
		assertArrayEquals(new String[] { "0c" + TAG_A, "0c" + TAG_B }, hex(api.GetExternalBufferData()));
		assertEquals(0, api.ClearExternalBuffer());
		assertEquals(Long.valueOf(0), api.GetExternalBufferCount());
		// Clearing the external buffer leaves the ID buffer's rows in place.
		assertFalse(api.GetTagData().isEmpty());
	}
}
