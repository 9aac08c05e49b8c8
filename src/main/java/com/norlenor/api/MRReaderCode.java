/*
 * Builds request frames: head 0x0A, address 0xFF, a length byte, the command, any parameters, then
 * a checksum. Subclass methods pass only a command byte and parameters to sendBytes.
 */
package com.norlenor.api;

/**
 * 读写器命令编码
 */
public class MRReaderCode extends MRReader {

	/**
	 * 默认发送帧头
	 */
	protected static final byte MREADER_SEND_HEAD = (byte) 0x0A;
	/**
	 * 默认接收帧头
	 */
	protected static final byte MREADER_RECE_HEAD = (byte) 0xE0;
	/**
	 * 默认地址
	 */
	protected static final byte MREADER_SEND_ADDR = (byte) 0xFF;

	protected static byte[] sendBytes(byte cmd, byte pars) {
		return sendBytes(cmd, new byte[] { pars });
	}

	protected static byte[] sendBytes(byte cmd) {
		return sendBytes(cmd, null);
	}

	/**
	 * 发送命令
	 * 
	 * @param cmd
	 *            -命令字 数据顺序：1报头 2 地址 3 长度 4 命令字 5 参数 n校验
	 * @param pars
	 *            -参数
	 * @return byte[] 返回字节
	 */
	protected static byte[] sendBytes(byte cmd, byte[] pars) {
		// len counts the command, parameters and checksum, while size is the frame before the
		// checksum: one parameter gives len 3 and size 5, so a six-byte frame.
		int len = 2;
		int size = 4;
		if (pars != null && pars.length > 0) {
			len += pars.length;
			size += pars.length;
		}
		byte[] sb = new byte[size];
		sb[0] = MREADER_SEND_HEAD;
		sb[1] = MREADER_SEND_ADDR;
		sb[2] = IntToHex(len);
		sb[3] = cmd;
		if (pars != null && pars.length > 0) {
			System.arraycopy(pars, 0, sb, 4, pars.length);
		}
		return getRcvByte(sb);
	}

	/***
	 * 在末尾追加校验字节
	 */
	protected static byte[] getRcvByte(byte[] b) {
		byte[] sb = new byte[b.length + 1];
		System.arraycopy(b, 0, sb, 0, b.length);
		sb[sb.length - 1] = sendRcvByteNum(b);
		return sb;
	}

	/**
	 * 校验
	 * 
	 * @param sendbyte
	 *            待校验数据
	 * @return 各字节之和的补码
	 */
	protected static byte sendRcvByteNum(byte[] sendbyte) {
		// The byte sum wraps mod 256. Negating it makes the whole frame sum to zero, the rule
		// CheckRcv applies: 0A FF 02 22 sums to 0x2D, giving D3.
		byte sum = 0;
		for (int i = 0; i < sendbyte.length; i++) {
			sum += sendbyte[i];
		}
		return (byte) (~sum + 1);
	}

}
