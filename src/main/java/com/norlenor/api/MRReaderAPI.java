/*
 * TCP client for the reader, keeping one socket plus the ip and port it connects to, so
 * TcpConnectReader must run before any command. Send writes a frame and, on failure, reconnects
 * and retries. Red polls the input stream until a chunk passes the checksum. sendCmd chains the
 * two and returns the reply's status byte, and the subclass's command methods follow the same
 * Send, Red, CheckRcv path.
 */
package com.norlenor.api;

import com.norlenor.active.MR3100Code;
import com.norlenor.exception.SendCmdException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class MRReaderAPI extends MRReader {

	/**
	 * Reply byte 3 is compared against these codes. ERR_UNDEFINED is produced locally when no
	 * valid reply arrives.
	 */
	public final static byte ERR_NONE = 0x00;
	public static final byte ERR_GENERAL_ERR = 0x01;
	public static final byte ERR_PAR_SET_FAILED = 0x02;
	public static final byte ERR_PAR_GET_FAILED = 0x03;
	public static final byte ERR_NO_TAG = 0x04;
	public static final byte ERR_READ_FAILED = 0x05;
	public static final byte ERR_WRITE_FAILED = 0x06;
	public static final byte ERR_LOCK_FAILED = 0x07;
	public static final byte ERR_ERASE_FAILED = 0x08;
	public static final byte ERR_CMD_ERR = (byte) 0xfe;
	public static final byte ERR_UNDEFINED = (byte) 0xff;

	private Socket socket = null;

	private int sotimeout = 5000;// 读取超时时间

	private String ip = null;

	/**
	 * Default port, which the one-argument TcpConnectReader also resets to.
	 */
	private int port = 100;

	protected String bintFomart(byte b) {
		return bintFomart(new byte[] { b });
	}

	/**
	 * Reads the bytes as an unsigned number and left-pads the binary string to at least four
	 * digits: 0x05 gives "101", then "0101". Longer strings are returned as they are.
	 */
	protected String bintFomart(byte[] b) {
		int workants = hexTo10(b);
		String workant = Integer.toBinaryString(workants);
		if (workant.length() < 2) {
			workant = "000" + workant;
		} else if (workant.length() < 3) {
			workant = "00" + workant;
		} else if (workant.length() < 4) {
			workant = "0" + workant;
		}
		return workant;
	}

	/**
	 * 连接tcp
	 */
	public Boolean TcpConnectReader(String ip) throws IOException {
		this.ip = ip;
		this.port = 100;
		return Connection();
	}

	/**
	 * 连接tcp
	 */
	public Boolean TcpConnectReader(String ip, int port) throws IOException {
		this.ip = ip;
		this.port = port;
		return Connection();
	}

	/**
	 * 断开TCP连接 不必等待回波
	 * 
	 * @see #TcpCloseConnect()
	 * @return Boolean 关闭时发生异常返回true，否则返回false
	 */
	public Boolean TcpCloseConnect() {
		// If no connection was made, socket is null and the resulting exception also returns true.
		try {
			socket.close();
		} catch (Exception se) {
			se.printStackTrace();
			return true;
		}
		return false;
	}

	/**
	 * Also invoked from SendMsg's retry loop, reusing the stored ip and port. The activation
	 * frame's reply is read only to drain it. The sleeps before and after give the reader time to
	 * answer.
	 */
	private boolean Connection() {
		try {
			InetAddress address = InetAddress.getByName(ip);
			socket = new Socket(address, port); // 建立连接
			socket.setSoTimeout(sotimeout);
			Send(MR3100Code.checkbyte());// 发送一次激活命令
			try {
				Thread.sleep(500);
			} catch (Exception es) {
			}
			Red();
			try {
				Thread.sleep(500);
			} catch (Exception es) {
			}
			return true;
		} catch (IOException se) {
			se.printStackTrace();
			return false;
		}
	}

	/**
	 * Red gives null only if RedMsg throws. A silent reader instead gives a one-byte array, which
	 * CheckRcv rejects as too short.
	 */
	protected byte[] Red() {
		try {
			return RedMsg();
		} catch (Exception re) {
			re.printStackTrace();
		}
		return null;
	}

	protected Boolean Send(byte[] b) {
		try {
			return SendMsg(b);
		} catch (SendCmdException se) {
			se.printStackTrace();
		}
		return false;
	}

	/**
	 * Five attempts, each failure followed by a reconnect and a 3 s wait, so a dead link takes
	 * about 15 s before SendCmdException, which Send turns into false.
	 */
	private Boolean SendMsg(byte[] b) throws SendCmdException {
		for (int i = 0; i < 5; i++) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(b);
				return true;
			} catch (Exception se) {
				Connection();
				try {
					Thread.sleep(3000);// 重连后等待3秒再重试
				} catch (Exception es) {
				}
			}
		}
		throw new SendCmdException();
	}

	/**
	 * Up to 100 polls 100 ms apart (about 10 s). Whatever bytes are available are read in one
	 * chunk, and a chunk failing the checksum is dropped while polling continues.
	 */
	private byte[] RedMsg() {
		try {
			for (int th = 0; th < 100; th++) {
				InputStream in = socket.getInputStream();
				if (in != null && in.available() > 0) {
					byte[] b = new byte[in.available()];
					in.read(b);
					if (CheckRcv(b)) {
						return b;
					}
				}
				try {
					Thread.sleep(100);// 等待0.1秒
				} catch (Exception es) {
				}
			}
		} catch (Exception ew) {
		}

		return new byte[1];
	}

	/**
	 * 检查接收回波
	 * 
	 * @param data
	 *            回波数据，最后一个字节为校验
	 * @return 校验是否通过
	 */
	protected boolean CheckRcv(byte[] data) {
		if (data == null || data.length < 3) {
			return false;
		} else {
			int sum = 0;
			for (int i = 0; i < data.length - 1; i++) {
				sum += data[i];
			}
			// The last byte must be the two's complement of the sum of the others, so the whole
			// frame sums to 0 mod 256: 0A FF 02 22 needs D3.
			byte cd = (byte) (((~sum + 1)) & 0xFF);
			if (data[data.length - 1] == cd)
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns byte 3 of a checksum-valid reply, which the command methods treat as the status
	 * code.
	 */
	protected byte sendCmd(byte[] b) {
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb)) {
				return rb[3];
			}
		}
		return ERR_UNDEFINED;
	}

}
