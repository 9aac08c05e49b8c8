/*
 * Static conversion helpers shared by the command encoder and the reader API through inheritance.
 * hexTo10 and hexTo10L read bytes as an unsigned big-endian number, and IntToHex and IntToHexS go
 * the other way. getByteTime packs a time into seven bytes (two-byte year, then month, day, hour,
 * minute, second), and getNday turns those seven bytes back into a Date.
 */
package com.norlenor.api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;

public class MRReader {

	/**
	 * Builds a hex string and parses it, so the bytes are read unsigned and big-endian: {0x01,
	 * 0x2C} gives 300, and a single 0xFF gives 255 rather than -1.
	 */
	protected static int hexTo10(byte[] b) {
		return Integer.decode("0x" + Hex.encodeHexString(b));
	}

	protected static long hexTo10L(byte[] b) {
		return Long.decode("0x" + Hex.encodeHexString(b));
	}

	/**
	 * integer变成字节
	 */
	protected static byte IntToHex(Integer i) {
		// The hex string is padded to an even length so decodeHex accepts it, and only its first
		// byte is returned. Values 0–255 come back unchanged, while 300 ("012c") yields 0x01. A
		// null argument lands in the catch and yields 0.
		try {
			String hs = Integer.toHexString(i);
			hs = (hs.length() % 2 == 0) ? hs : ("0" + hs);
			return Hex.decodeHex(hs.toCharArray())[0];
		} catch (Exception se2) {
			se2.printStackTrace();
		}
		return 0;
	}

	/**
	 * integer变成字节数组
	 */
	protected static byte[] IntToHexS(Integer i) {
		// Returns the fewest big-endian bytes for the value: 100 gives {0x64}, and 8080 ("1f90")
		// gives {0x1F, 0x90}.
		try {
			String hs = Integer.toHexString(i);
			hs = (hs.length() % 2 == 0) ? hs : ("0" + hs);
			return Hex.decodeHex(hs.toCharArray());
		} catch (Exception se2) {
			se2.printStackTrace();
		}
		return null;
	}

	/**
	 * A null date leaves the Calendar at the current time. Calendar months start at 0, hence the
	 * +1.
	 */
	protected static byte[] getByteTime(Date d) {
		byte[] btime = new byte[7];
		Calendar c = Calendar.getInstance();
		if (d!=null) {
			c.setTime(d);
		}
		btime[0] = (byte) (c.get(Calendar.YEAR) >> 8);
		btime[1] = (byte) (c.get(Calendar.YEAR) & 0xff);
		btime[2] = (byte) (1+c.get(Calendar.MONTH));
		btime[3] = (byte) (c.get(Calendar.DAY_OF_MONTH));
		btime[4] = (byte) (c.get(Calendar.HOUR_OF_DAY));
		btime[5] = (byte) (c.get(Calendar.MINUTE));
		btime[6] = (byte) (c.get(Calendar.SECOND));
		return btime;
	}

	protected static Date getNday(byte[] data) {
		int time_year = hexTo10(new byte[] { data[0], data[1] });
		int time_month = hexTo10(new byte[] { data[2] });
		int time_day = hexTo10(new byte[] { data[3] });
		int time_hour = hexTo10(new byte[] { data[4] });
		int time_minute = hexTo10(new byte[] { data[5] });
		int time_second = hexTo10(new byte[] { data[6] });
		return getNday(time_year, time_month, time_day, time_hour, time_minute,
				time_second);
	}

	protected static Date getNday(int year, int month, int day, int hour,
			int minute, int time_second) {
		SimpleDateFormat sft2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only hour and minute are range-checked here. Other fields go to SimpleDateFormat, which
		// is lenient by default and rolls them over. Any parse failure also yields null.
		if (hour <= 24 && hour >= 0 && minute <= 59 && minute >= 0) {
			String t = (month < 10) ? "0" + month : month + "";
			String d = (day < 10) ? "0" + day : day + "";
			String h = (hour < 10) ? "0" + hour : hour + "";
			String m = (minute < 10) ? "0" + minute : minute + "";
			String s = (time_second < 10) ? "0" + time_second : time_second
					+ "";
			try {
				return sft2
						.parse(year + "-" + t + "-" + d + " " + h + ":" + m
								+ ":" + s);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
}
