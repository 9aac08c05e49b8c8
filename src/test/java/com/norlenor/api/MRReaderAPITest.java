/*
 * Checks the calls that the active-tag and UHF reader classes both expose. An MR3100API and an
 * MR6100API each hold their own connection to the same ReaderStandIn child, so a value written
 * through one can be read back through the other. Also covers a port with no listener and a
 * listening socket that never answers.
 */
package com.norlenor.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norlenor.StandIn;
import com.norlenor.active.MR3100API;
import com.norlenor.uhf.MR6100API;

/**
 * The jobs both readers share, each reader on its own connection to one stand-in.
 */
public class MRReaderAPITest {

	private StandIn reader;
	private MR3100API active;
	private MR6100API uhf;

	@Before
	public void connect() throws Exception {
		reader = new StandIn("0A0B0C0D", "11223344");
		active = new MR3100API();
		uhf = new MR6100API();
		assertTrue(active.TcpConnectReader("127.0.0.1", reader.port));
		assertTrue(uhf.TcpConnectReader("127.0.0.1", reader.port));
	}

	@After
	public void close() {
		// A normal close is expected to return false here, so the return value does not signal
		// success.
		assertFalse(active.TcpCloseConnect());
		assertFalse(uhf.TcpCloseConnect());
		reader.close();
	}

	@Test
	public void connectFailsWhereNothingListens() throws Exception {
		int port;
		// The port is freed when the try block closes its socket, so the later connect finds no
		// listener and should return false.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertFalse(new MR6100API().TcpConnectReader("127.0.0.1", port));
	}

	@Test
	public void aSilentReaderGivesERR_UNDEFINED() throws Exception {
		// The socket listens, so the TCP connect completes through the backlog, but nothing
		// accepts or replies. GetIP then carries ERR_UNDEFINED in its first byte, and
		// GetReaderParameter gives null.
		try (ServerSocket silent = new ServerSocket(0)) {
			MR3100API silentActive = new MR3100API();
			MR6100API silentUhf = new MR6100API();
			assertTrue(silentActive.TcpConnectReader("127.0.0.1", silent.getLocalPort()));
			assertTrue(silentUhf.TcpConnectReader("127.0.0.1", silent.getLocalPort()));
			assertEquals(MRReaderAPI.ERR_UNDEFINED, silentActive.GetIP()[0]);
			assertNull(silentActive.GetReaderParameter((byte) 0));
			assertEquals(MRReaderAPI.ERR_UNDEFINED, silentUhf.GetIP()[0]);
		}
	}

	@Test
	public void firmwareVersionBaudRateAndReset() {
		// Status 0 followed by the two version bytes the child reports.
		assertArrayEquals(new byte[] { 0, 1, 2 }, active.getFirmwareVersion());
		assertArrayEquals(new byte[] { 0, 1, 2 }, uhf.getFirmwareVersion());
		// Parameter 1 holds the 5 from the active call and parameter 0 the 3 from the later UHF
		// call, so the two setters place their values at different bytes.
		assertEquals(0, active.SetBaudRate((byte) 1, (byte) 5));
		assertArrayEquals(new byte[] { 0, 5 }, active.GetReaderParameter((byte) 1));
		assertEquals(0, uhf.SetBaudRate(3));
		assertArrayEquals(new byte[] { 0, 3 }, active.GetReaderParameter((byte) 0));
		assertEquals(0, active.AcMultiTagIdentify());
		// Reset ends work mode, so the status drops back to {0, 0}. On the UHF side it also
		// empties the buffer filled by the inventory just before.
		assertEquals(0, active.ResetReader());
		assertArrayEquals(new byte[] { 0, 0 }, active.RDStatus());
		assertEquals(0, uhf.Gen2MultiTagInventory()[0]);
		assertEquals(0, uhf.ResetReader());
		assertEquals(Long.valueOf(0), uhf.QueryIDCount());
	}

	@Test
	public void SetIPThenGetIP() {
		// Bytes 1 to 12 of GetIP, after the status byte, are the IP, mask and gateway, four bytes
		// each, in the order they are passed to SetIP.
		byte[] address = { (byte) 192, (byte) 168, 1, 100, (byte) 255, (byte) 255, (byte) 255, 0, (byte) 192,
				(byte) 168, 1, 1 };
		assertEquals(0, active.SetIP("192.168.1.100", "255.255.255.0", "192.168.1.1", 4001));
		assertArrayEquals(address, Arrays.copyOfRange(active.GetIP(), 1, 13));
		assertEquals(0, uhf.SetIP("10.0.0.7", "255.0.0.0", "10.0.0.1"));
		// The UHF SetIP takes no port, and its GetIP reply is exactly the status byte plus the
		// twelve address bytes.
		assertArrayEquals(new byte[] { 0, 10, 0, 0, 7, (byte) 255, 0, 0, 0, 10, 0, 0, 1 }, uhf.GetIP());
	}

	@Test
	public void sendBytesGivesTheRawReply() {
		// sendBytes returns the whole reply frame: E0, length 5, command 22, status 0, version 1
		// 2, then F6. The first six bytes sum to 266, which is 10 modulo 256, and 256 minus 10 is
		// 246, or F6.
		assertArrayEquals(new byte[] { (byte) 0xE0, 5, 0x22, 0, 1, 2, (byte) 0xF6 },
				active.sendBytes(new byte[] { 0x22 }));
		// 7E is an unknown command, so index 3, the status byte, holds ERR_CMD_ERR, with or
		// without a parameter byte.
		assertEquals(MRReaderAPI.ERR_CMD_ERR, uhf.sendBytes(new byte[] { 0x7E, 1 })[3]);
		assertEquals(MRReaderAPI.ERR_CMD_ERR, active.sendBytes(new byte[] { 0x7E })[3]);
		// Index 2 of the reply echoes the command byte.
		assertEquals(0x22, uhf.sendBytes(new byte[] { 0x22 })[2]);
	}
}
