package com.norlenor.active;

import com.norlenor.api.MRReaderCode;
import com.norlenor.exception.ParametersException;

/**
 * Builds request frames: each method picks a command byte and parameters, and
 * MRReaderCode.sendBytes adds header, address, length and checksum.
 */
public class MR3100Code extends MRReaderCode {

	/**
	 * Sent once right after connecting. Built by hand, not through sendBytes; bs[2] = 0x12 = 18
	 * matches the 18 bytes after it, and bs[4] stays 0.
	 */
	public static byte[] checkbyte() {
		byte[] bs = new byte[21];
		bs[0] = MREADER_SEND_HEAD;
		bs[1] = MREADER_SEND_ADDR;
		bs[2] = (byte) 0x12;
		bs[3] = (byte) 0x3F;
		bs[5] = (byte) 0x11;
		bs[6] = (byte) 0x22;
		bs[7] = (byte) 0x33;
		bs[8] = (byte) 0x44;
		bs[9] = (byte) 0x55;
		bs[10] = (byte) 0x66;
		bs[11] = (byte) 0x77;
		bs[12] = (byte) 0x88;
		bs[13] = (byte) 0x99;
		bs[14] = (byte) 0xAA;
		bs[15] = (byte) 0xBB;
		bs[16] = (byte) 0xCC;
		bs[17] = (byte) 0xDD;
		bs[18] = (byte) 0xEE;
		bs[19] = (byte) 0xFF;
		bs[20] = (byte) 0xAE;// AE
		return bs;
	}

	/**
	 * 用于软件获取读写器固件版本号
	 * 
	 * @return byte
	 */
	public static byte[] getFirmwareVersion() {
		return sendBytes((byte) 0x22);
	}

	/**
	 * 用于波特率设定
	 * 
	 * @param porttype
	 *            通讯类型 0 COM1， 1 COM2...
	 * @param bt
	 *            波特率
	 * @return byte
	 */
	public static byte[] SetBaudRate(byte porttype, byte bt) {
		// Two parameter bytes, port type then rate, so the length byte is 4.
		return sendBytes((byte) 0x20, new byte[] { porttype, bt });
	}

	/**
	 * 重置读卡器
	 */
	public static byte[] ResetReader() {
		return sendBytes((byte) 0x21);
	}

	/**
	 * 设置IP地址
	 * 
	 * @param b
	 *            参考类：MR3100API
	 * @return byte
	 */
	public static byte[] SetIP(byte[] b) {
		return sendBytes((byte) 0x2C, b);
	}

	/**
	 * 获取IP地址
	 * 
	 * @return byte
	 */
	public static byte[] GetIP() {
		return sendBytes((byte) 0x2B);
	}

	/**
	 * 读取当前操作状态位
	 * 
	 * @return byte
	 */

	public static byte[] RDStatus() {
		return sendBytes((byte) 0x9D);
	}

	/**
	 * 多标签盘点（开启工作模式）
	 * 
	 * @return byte
	 */
	public static byte[] AcMultiTagIdentify() {
		return sendBytes((byte) 0x90);
	}

	/**
	 * 停止工作
	 * 
	 * @return byte
	 */
	public static byte[] AcStopWork() {
		return sendBytes((byte) 0x91);
	}

	/**
	 * 数据块读标签
	 * 
	 * @param tid
	 *            ID号
	 * @param addr
	 *            字块地址
	 * @param len
	 *            读取数据长度
	 */
	public static byte[] ActiveTagsRead(byte[] tid, byte addr, byte len)
			throws ParametersException {
		// The tag ID must be exactly 4 bytes; they become the first four parameter bytes.
		if (tid.length != 4) {
			throw new ParametersException("The tid size bust 4");
		}
		// Six parameter bytes, so the length byte is 8.
		return sendBytes((byte) 0x93, new byte[] { tid[0], tid[1], tid[2],
				tid[3], addr, len });
	}

	/**
	 * 写
	 * 
	 * @param tid
	 *            ID号
	 * @param addr
	 *            字块地址
	 * @param msg
	 *            写入数据
	 */
	public static byte[] ActiveTagsWrite(byte[] tid, byte addr, byte msg)
			throws ParametersException {
		if (tid.length != 4) {
			throw new ParametersException("The tid size bust 4");
		}
		// Seven parameter bytes, so the length byte is 9 and the frame 12 bytes long.
		return sendBytes((byte) 0x94, new byte[] { tid[0], tid[1], tid[2],
				tid[3], addr, 0x01, msg });
	}

	/**
	 * 从缓存中获取数据
	 * 
	 * @return byte
	 */

	public static byte[] ActiveGetData() {
		return sendBytes((byte) 0x9A);
	}

	/**
	 * 设定读卡器发射功率
	 * 
	 * @param pr
	 *            功率
	 * @return byte
	 */

	public static byte[] SetSensitivity(byte pr) {
		return sendBytes((byte) 0x9B, new byte[] { pr });
	}

	/**
	 * 获取读卡器发射功率
	 */

	public static byte[] GetSensitivity() {
		return sendBytes((byte) 0x9C);
	}

	/**
	 * 设备参数获取
	 * 
	 * @param addr
	 *            字节号
	 */

	public static byte[] GetReaderParameter(byte addr) {
		return sendBytes((byte) 0x24, new byte[] { addr });
	}

	/**
	 * 从缓存中读取数据
	 */
	public static byte[] GetTagData() {
		// One fixed parameter byte, so the length byte is 3.
		return sendBytes((byte) 0x41, (byte) 0x10);
	}

	/**
	 * 清除缓存数据
	 * 
	 * @return byte
	 */
	public static byte[] ClearIDBuffer() {
		return sendBytes((byte) 0x44);
	}

	/**
	 * 发送自定义数据
	 * 
	 * @param b
	 *            自定义数据，第一个字节为命令字
	 * @return 返回结果
	 */
	public static byte[] sendBytes(byte[] b) {
		// Needs at least one byte, or the array size goes negative and throws. A single byte sends
		// the command with no parameters.
		byte[] bs = new byte[b.length - 1];
		System.arraycopy(b, 1, bs, 0, bs.length);
		return sendBytes(b[0], bs);
	}
	
	

}
