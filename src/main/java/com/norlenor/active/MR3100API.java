package com.norlenor.active;

import com.norlenor.api.MRReaderAPI;
import com.norlenor.exception.ParametersException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * In every reply byte 3 is the status, matched against the ERR_ codes; data starts at byte 4 and
 * the last byte is the checksum.
 */
public class MR3100API extends MRReaderAPI {

	/**
	 * 设备参数获取
	 * 
	 * @param addr
	 *            字节号
	 * @return byte 获取的数据
	 * @see #GetReaderParameter(byte)
	 */
	public byte[] GetReaderParameter(byte addr) {
		byte[] b = MR3100Code.GetReaderParameter(addr);
		if (Send(b)) {
			byte[] rb = Red();
			// Copies reply bytes 3 up to the checksum, status first; a 7-byte reply gives 3 bytes.
			if (CheckRcv(rb)) {
				byte[] v = new byte[rb.length - 4];
				System.arraycopy(rb, 3, v, 0, v.length);
				return v;
			}
		}
		return null;
	}

	/**
	 * 用于软件获取读写器固件版本号
	 * 
	 * @return byte 获取软件版本号
	 */
	public byte[] getFirmwareVersion() {
		byte[] b = MR3100Code.getFirmwareVersion();
		System.out.println("ssssssssssssssss:" + Hex.encodeHexString(b));
		byte[] v = new byte[3];
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb)) {
				System.arraycopy(rb, 3, v, 0, v.length);
				return v;
			}
		}
		// ERR_UNDEFINED in the first byte means the send failed or no checksum-valid reply came.
		v[0] = ERR_UNDEFINED;
		return v;
	}

	/**
	 * 用于波特率设定
	 * 
	 * @param porttype
	 *            通讯类型 0 COM1， 1 COM2...
	 * @param nBaudRate
	 *            波特率
	 * @return byte
	 * @see #SetBaudRate(byte, byte)
	 */
	public byte SetBaudRate(byte porttype, byte nBaudRate) {
		byte[] b = MR3100Code.SetBaudRate(porttype, nBaudRate);
		return sendCmd(b);
	}

	/**
	 * 重置读卡器
	 * 
	 * @return byte
	 */
	public byte ResetReader() {
		byte[] b = MR3100Code.ResetReader();
		return sendCmd(b);
	}

	/**
	 * @param ip
	 *            设置IP地址
	 * @param mask
	 *            子网掩码
	 * @param gateway
	 *            网关
	 * @param port
	 *            端口
	 * @return byte
	 */
	public byte SetIP(String ip, String mask, String gateway, int port) {
		// Each address needs four dotted parts in 0–255, giving 12 values for bt[0..11].
		String[] ips = (ip + "." + mask + "." + gateway).split("\\.");
		byte[] bt = new byte[14];
		for (int h = 0; h < ips.length; h++) {
			bt[h] = IntToHex(Integer.valueOf(ips[h]));
		}
		// Port goes big-endian into bt[12..13]: 100 gives one byte and becomes 00 64, 4001 becomes
		// 0F A1.
		byte[] p = IntToHexS(port);
		if (p.length < 2) {
			bt[12] = 0;
			bt[13] = p[0];
		} else {
			bt[12] = p[0];
			bt[13] = p[1];
		}
		byte[] nb = MR3100Code.SetIP(bt);
		return sendCmd(nb);
	}

	/**
	 * 获取IP地址
	 * 
	 * @return byte[]
	 */
	public byte[] GetIP() {
		byte[] b = MR3100Code.GetIP();
		// v[0] is the reply status, or ERR_UNDEFINED if no valid reply came; v[1..12] come from reply
		// bytes 4–15 only when the status is 0, otherwise they stay 0.
		byte[] v = new byte[13];
		v[0] = ERR_UNDEFINED;
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb))
				v[0] = rb[3];
			if (CheckRcv(rb) && rb[3] == ERR_NONE) {
				System.arraycopy(rb, 4, v, 1, v.length - 1);
			}
		}
		return v;
	}

	/**
	 * 多标签盘点（开启工作模式）
	 * 
	 * @return byte
	 */
	public byte AcMultiTagIdentify() {
		byte[] b = MR3100Code.AcMultiTagIdentify();
		return sendCmd(b);
	}

	/**
	 * 停止工作
	 * 
	 * @return byte
	 */
	public byte AcStopWork() {
		byte[] b = MR3100Code.AcStopWork();
		return sendCmd(b);
	}

	/**
	 * 读取当前操作状态位
	 * 
	 * @return byte[]
	 * @see #RDStatus()
	 */
	public byte[] RDStatus() {
		byte[] b = MR3100Code.RDStatus();
		byte[] v = new byte[2];
		v[0] = ERR_UNDEFINED;
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb))
				v[0] = rb[3];
			if (CheckRcv(rb) && rb[3] == ERR_NONE) {
				v[1] = rb[4];
			}
		}
		return v;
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
	 * @return byte[] 数据
	 */
	public byte[] ActiveTagsRead(byte[] tid, byte addr, byte len) {
		// Filled from reply byte 3 on, status first; len 4 gives 10 bytes, rb[3..12]. A tid that
		// is not 4 bytes returns v[0] = ERR_UNDEFINED.
		byte[] v = new byte[len + 6];
		v[0] = ERR_UNDEFINED;
		try {
			byte[] b = MR3100Code.ActiveTagsRead(tid, addr, len);
			if (Send(b)) {
				byte[] rb = Red();
				System.out.println(Hex.encodeHex(rb));
				if (CheckRcv(rb))
					v[0] = rb[3];
				if (CheckRcv(rb) && rb[3] == ERR_NONE) {
					System.arraycopy(rb, 3, v, 0, v.length);
				}
			}
		} catch (ParametersException se) {
			se.printStackTrace();
		}
		return v;
	}

	/**
	 * 数据块写标签
	 * 
	 * @param tid
	 *            ID号
	 * @param addr
	 *            字块地址
	 * @param msg
	 *            写入数据
	 * @return byte[]
	 */
	public byte[] ActiveTagsWrite(byte[] tid, byte addr, byte msg) {
		byte[] v = new byte[6];
		v[0] = ERR_UNDEFINED;
		try {
			byte[] b = MR3100Code.ActiveTagsWrite(tid, addr, msg);
			if (Send(b)) {
				byte[] rb = Red();
				if (CheckRcv(rb))
					v[0] = rb[3];
				if (CheckRcv(rb) && rb[3] == ERR_NONE) {
					System.arraycopy(rb, 3, v, 0, v.length);
				}
			}
		} catch (ParametersException se) {
			se.printStackTrace();
		}
		return v;
	}

	/**
	 * 从缓存中获取数据
	 * 
	 * @return 每条10字节的数据列表
	 */
	public List<byte[]> ActiveGetData() {
		// Null when the send or reply fails; an empty list when the count in byte 4 is 0.
		List<byte[]> rList = null;
		byte[] b = MR3100Code.ActiveGetData();
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb) && rb[3] == ERR_NONE) {
				rList = new ArrayList<byte[]>();
				// Read unsigned, so a count of 0x80 is 128.
				long len = hexTo10L(new byte[] { rb[4] });
				if (len < 1)
					return rList;
				// 10-byte records from byte 5: a count of 2 takes rb[5..14] and rb[15..24]. A
				// record past the end of the reply is dropped.
				int slep = 5;
				for (int i = 0; i < len; i++) {
					try {
						byte[] v = new byte[10];
						System.arraycopy(rb, slep, v, 0, v.length);
						rList.add(v);
						slep = slep + 10;
					} catch (Exception se) {
					}
				}
				return rList;
			}
		}
		return rList;
	}

	/**
	 * 设置读卡器发射功率
	 * 
	 * @param pr
	 *            功率
	 * @return byte
	 */
	public byte SetSensitivity(byte pr) {
		byte[] b = MR3100Code.SetSensitivity(pr);
		return sendCmd(b);
	}

	/**
	 * 获取读卡器发射功率
	 * 
	 * @return byte[] [0]状态，[1]功率值
	 */
	public byte[] GetSensitivity() {
		byte[] v = new byte[2];
		v[0] = ERR_UNDEFINED;
		byte[] b = MR3100Code.GetSensitivity();
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb))
				v[0] = rb[3];
			if (CheckRcv(rb) && rb[3] == ERR_NONE) {
				v[1] = rb[4];
			}
		}
		return v;
	}

	/**
	 * 从缓存中读取数据
	 * 
	 * @return List<byte[]> 标签数据列表
	 */
	public List<byte[]> GetTagData() {
		// Never returns null; a failure gives an empty list.
		List<byte[]> LData = new ArrayList<byte[]>();
		byte[] b = MR3100Code.GetTagData();
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb) && rb[3] == ERR_NONE) {
				int count = hexTo10(new byte[] { rb[4] }); // 获取标记数量
				if (count < 1) {
					return LData;
				}
				// Drops header, address, length, status, count and the trailing checksum.
				byte[] data = new byte[rb.length - 6];
				System.arraycopy(rb, 5, data, 0, data.length);
				int selp = 0;
				for (int i = 0; i < count; i++) {
					try {
						// Each record starts with its length byte L and takes L + 1 bytes: 03 AA
						// BB CC 02 DD EE yields [03 AA BB CC] and [02 DD EE].
						int len = hexTo10(new byte[] { data[selp] });
						byte[] row = new byte[len + 1];
						System.arraycopy(data, selp, row, 0, row.length);
						LData.add(row);
						selp = selp + len + 1;
					} catch (Exception se) {
					}
				}
				return LData;
			}
		}

		return LData;
	}

	/**
	 * 清除缓存数据
	 * 
	 * @return byte
	 */
	public byte ClearIDBuffer() {
		byte[] b = MR3100Code.ClearIDBuffer();
		return sendCmd(b);
	}

	/**
	 * Returns the raw reply without looking at its status.
	 */
	public byte[] sendBytes(byte[] bs) {
		byte[] b = MR3100Code.sendBytes(bs);
		if (Send(b)) {
			return Red();
		}
		return null;
	}
}
