/*
 * Stand-in for the RFID reader device (active-tag and UHF readers), which these machines lack.
 * It is not the reader's firmware: it plays the reader on loopback TCP so that the library's own
 * code runs unchanged, and answers from its own state.
 *
 * Start (JDK only, no build): java stubs/ReaderStandIn.java PORT TAG_HEX...
 *
 * Frame in:  0A, address, length (bytes after it), command, parameters, checksum.
 * Frame out: E0, length (bytes after it), command, status, data, checksum; all bytes sum to 0.
 *
 * Settings memory, read byte by byte with GetReaderParameter (0x24), by offset:
 *   0x00 SetBaudRate (2)      0x02 SetTestMode (1)   0x03 SetSingleFastTagMode (1)
 *   0x04 SetSensitivity (1)   0x05 SetRfPower (4)    0x09 SetFrequency (2)
 *   0x0B SetAntenna (1)       0x0C SetIP (14)        0x1A SetOutPort, level of output 0, 1, 2
 *
 * Each tag has four banks: 0 reserved (kill then access password), 1 EPC (the ID it is started
 * with), 2 TID, 3 user (64 bytes). ISO 6B and active-tag addresses are bytes in the user bank,
 * Gen2 addresses are words. An active tag id or an ISO UID names the tag whose ID starts with it.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

public class ReaderStandIn {

	/**
	 * set command, get command (0 for none), offset, size
	 */
	static final int[][] SETTINGS = { { 0x20, 0, 0x00, 2 }, { 0x2F, 0, 0x02, 1 },
			{ 0x15, 0x16, 0x03, 1 }, { 0x9B, 0x9C, 0x04, 1 }, { 0x25, 0x26, 0x05, 4 },
			{ 0x27, 0x28, 0x09, 2 }, { 0x29, 0, 0x0B, 1 }, { 0x2C, 0x2B, 0x0C, 14 } };
	static final int ANTENNA = 0x0B;
	static final int OUT_PORT = 0x1A;
	/**
	 * Antennas 1 and 2 are connected.
	 */
	static final int CONNECTED_ANTENNAS = 0x03;
	static final byte[] VERSION = { 0x01, 0x02 };

	static final int ERR_GENERAL_ERR = 0x01;
	static final int ERR_NO_TAG = 0x04;
	static final int ERR_CMD_ERR = 0xFE;
	static final byte[] NONE = {};

	static class Tag {
		final byte[][] bank = { new byte[8], null, new byte[8], new byte[64] };
		final boolean[] locked = new boolean[64];

		Tag(byte[] id) {
			bank[1] = id;
		}
	}

	static final byte[] settings = new byte[256];
	static final List<Tag> field = new ArrayList<Tag>();
	static final List<byte[]> idBuffer = new ArrayList<byte[]>();
	static final List<byte[]> externalBuffer = new ArrayList<byte[]>();
	static boolean working = false;
	static Duration clockOffset = Duration.ZERO;
	static int selectBank = 1;
	static int selectPointer = 0;
	static int selectLength = 0;
	static byte[] selectMask = NONE;

	public static void main(String[] args) throws IOException {
		for (int i = 1; i < args.length; i++) {
			field.add(new Tag(HexFormat.of().parseHex(args[i])));
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("ReaderStandIn listening on 127.0.0.1:" + args[0]);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] frame = new byte[3];
				in.readFully(frame);
				frame = Arrays.copyOf(frame, 3 + u(frame[2]));
				in.readFully(frame, 3, frame.length - 3);
				System.out.println("got  " + HexFormat.of().formatHex(frame));
				byte[] reply;
				try {
					reply = answer(frame[3], Arrays.copyOfRange(frame, 4, frame.length - 1));
				} catch (RuntimeException e) {
					reply = reply(frame[3], ERR_GENERAL_ERR, NONE);
				}
				System.out.println("sent " + HexFormat.of().formatHex(reply));
				out.write(reply);
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	static synchronized byte[] answer(byte cmd, byte[] p) {
		int c = u(cmd);
		for (int[] set : SETTINGS) {
			if (c == set[0]) {
				System.arraycopy(p, 0, settings, set[2], Math.min(p.length, set[3]));
				return reply(cmd, 0, NONE);
			}
			if (c == set[1]) {
				return reply(cmd, 0, Arrays.copyOfRange(settings, set[2], set[2] + set[3]));
			}
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		switch (c) {
		case 0x3F:
		case 0x81:
		case 0x8A:
			break;
		case 0x21:
			working = false;
			idBuffer.clear();
			externalBuffer.clear();
			break;
		case 0x22:
			data.writeBytes(VERSION);
			break;
		case 0x24:
			data.write(settings[u(p[0])]);
			break;
		case 0x2A:
			data.write(settings[ANTENNA]);
			data.write(CONNECTED_ANTENNAS);
			break;
		case 0x2D:
			settings[OUT_PORT + p[0]] = p[1];
			break;
		case 0x2E:
			data.write(settings[OUT_PORT + p[0]]);
			break;
		case 0x10:
			clockOffset = Duration.between(LocalDateTime.now(),
					LocalDateTime.of(u(p[0]) << 8 | u(p[1]), p[2], p[3], p[4], p[5], p[6]));
			break;
		case 0x11:
			LocalDateTime t = LocalDateTime.now().plus(clockOffset);
			data.writeBytes(new byte[] { (byte) (t.getYear() >> 8), (byte) t.getYear(), (byte) t.getMonthValue(),
					(byte) t.getDayOfMonth(), (byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond() });
			break;
		// active tags
		case 0x90:
			working = true;
			for (Tag tag : field) {
				inventory(tag.bank[1]);
			}
			break;
		case 0x91:
			working = false;
			break;
		case 0x9D:
			data.write(working ? 1 : 0);
			break;
		case 0x9A:
			data.write(idBuffer.size());
			for (byte[] row : idBuffer) {
				data.writeBytes(Arrays.copyOfRange(row, 1, 11));
			}
			break;
		case 0x93:
		case 0x94: {
			Tag tag = named(p, 4);
			if (tag == null) {
				return reply(cmd, ERR_NO_TAG, NONE);
			}
			int addr = u(p[4]);
			data.writeBytes(Arrays.copyOf(p, 5));
			if (c == 0x93) {
				data.writeBytes(Arrays.copyOfRange(tag.bank[3], addr, addr + u(p[5])));
			} else {
				System.arraycopy(p, 6, tag.bank[3], addr, u(p[5]));
			}
			break;
		}
		// buffers
		case 0x41:
			rows(idBuffer, data);
			break;
		case 0x4A:
			rows(externalBuffer, data);
			break;
		case 0x43:
			count(idBuffer.size(), data);
			break;
		case 0x49:
			count(externalBuffer.size(), data);
			break;
		case 0x44:
			idBuffer.clear();
			break;
		case 0x48:
			externalBuffer.clear();
			break;
		// ISO 18000-6B
		case 0x60:
			for (Tag tag : field) {
				inventory(tag.bank[1]);
			}
			data.write(field.size());
			break;
		case 0x61:
			for (Tag tag : field) {
				byte[] row = Arrays.copyOf(tag.bank[1], 16);
				System.arraycopy(tag.bank[3], u(p[0]), row, 8, 8);
				inventory(row);
			}
			data.write(field.size());
			break;
		case 0x62:
			for (Tag tag : field) {
				tag.bank[3][u(p[0])] = p[1];
			}
			break;
		case 0x65:
			for (Tag tag : field) {
				tag.locked[u(p[0])] = true;
			}
			break;
		case 0x66:
			if (field.isEmpty()) {
				return reply(cmd, ERR_NO_TAG, NONE);
			}
			data.write(field.get(0).locked[u(p[0])] ? 1 : 0);
			break;
		case 0x63:
		case 0x64:
		case 0x69:
		case 0x6A: {
			Tag tag = named(p, 8);
			if (tag == null) {
				return reply(cmd, ERR_NO_TAG, NONE);
			}
			int addr = u(p[8]);
			if (c == 0x63) {
				data.write(addr);
				data.writeBytes(Arrays.copyOfRange(tag.bank[3], addr, addr + 8));
			} else if (c == 0x64) {
				tag.bank[3][addr] = p[9];
			} else if (c == 0x69) {
				tag.locked[addr] = true;
			} else {
				data.write(tag.locked[addr] ? 1 : 0);
			}
			break;
		}
		// EPC Gen2: only the tags that match the last select
		case 0x8F:
			selectBank = u(p[1]);
			selectPointer = u(p[2]) << 8 | u(p[3]);
			selectLength = u(p[4]);
			selectMask = Arrays.copyOfRange(p, 5, p.length);
			break;
		case 0x80:
		case 0x84: {
			List<Tag> seen = selected();
			for (Tag tag : seen) {
				inventory(c == 0x80 ? tag.bank[1]
						: Arrays.copyOfRange(tag.bank[u(p[0])], u(p[1]) * 2, u(p[1]) * 2 + u(p[2])));
			}
			count(seen.size(), data);
			break;
		}
		case 0x85:
			for (Tag tag : selected()) {
				System.arraycopy(p, 3, tag.bank[u(p[0])], u(p[1]) * 2, u(p[2]));
			}
			break;
		case 0x83: {
			int before = field.size();
			for (Tag tag : selected()) {
				if (Arrays.equals(Arrays.copyOf(tag.bank[0], 4), Arrays.copyOf(p, 4))) {
					field.remove(tag);
				}
			}
			if (field.size() == before) {
				return reply(cmd, ERR_NO_TAG, NONE);
			}
			break;
		}
		case 0x88:
		case 0x89: {
			List<Tag> seen = selected();
			if (seen.isEmpty()) {
				return reply(cmd, ERR_NO_TAG, NONE);
			}
			byte[] bank = seen.get(0).bank[u(p[4])];
			int at = u(p[5]) * 2;
			if (c == 0x88) {
				data.writeBytes(Arrays.copyOfRange(bank, at, at + u(p[6])));
			} else {
				System.arraycopy(p, 6, bank, at, 2);
			}
			break;
		}
		default:
			return reply(cmd, ERR_CMD_ERR, NONE);
		}
		return reply(cmd, 0, data.toByteArray());
	}

	/**
	 * An inventory puts a row, its length byte then its bytes, into both buffers.
	 */
	static void inventory(byte[] bytes) {
		byte[] row = new byte[bytes.length + 1];
		row[0] = (byte) bytes.length;
		System.arraycopy(bytes, 0, row, 1, bytes.length);
		idBuffer.add(row);
		externalBuffer.add(row);
	}

	/**
	 * Count byte, then as many rows as fit one frame.
	 */
	static void rows(List<byte[]> buffer, ByteArrayOutputStream data) {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		for (byte[] row : buffer) {
			if (rows.size() + row.length > 251) {
				break;
			}
			rows.writeBytes(row);
			n++;
		}
		data.write(n);
		data.writeBytes(rows.toByteArray());
	}

	static void count(int n, ByteArrayOutputStream data) {
		data.write(n >> 8);
		data.write(n);
	}

	/**
	 * The tag whose ID starts with the first n parameter bytes.
	 */
	static Tag named(byte[] p, int n) {
		for (Tag tag : field) {
			if (Arrays.equals(Arrays.copyOf(tag.bank[1], n), Arrays.copyOf(p, n))) {
				return tag;
			}
		}
		return null;
	}

	/**
	 * The tags whose select bank holds the first selectLength bits of the mask from bit
	 * selectPointer; a length of 0 matches all.
	 */
	static List<Tag> selected() {
		List<Tag> seen = new ArrayList<Tag>();
		for (Tag tag : field) {
			int i = 0;
			while (i < selectLength && bit(tag.bank[selectBank], selectPointer + i) == bit(selectMask, i)) {
				i++;
			}
			if (i == selectLength) {
				seen.add(tag);
			}
		}
		return seen;
	}

	static int bit(byte[] b, int i) {
		return i / 8 < b.length ? b[i / 8] >> (7 - i % 8) & 1 : -1;
	}

	static byte[] reply(byte cmd, int status, byte[] data) {
		byte[] r = new byte[5 + data.length];
		r[0] = (byte) 0xE0;
		r[1] = (byte) (r.length - 2);
		r[2] = cmd;
		r[3] = (byte) status;
		System.arraycopy(data, 0, r, 4, data.length);
		int sum = 0;
		for (int i = 0; i < r.length - 1; i++) {
			sum += r[i];
		}
		r[r.length - 1] = (byte) -sum;
		return r;
	}

	static int u(byte b) {
		return b & 0xFF;
	}
}
