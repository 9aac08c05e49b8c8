package com.norlenor.uhf;

import com.norlenor.api.MRReaderCode;
import com.norlenor.exception.ParametersException;

public class MR6100Code extends MRReaderCode {
    /**
     * 设置波特率
     *
     * @param nBaudRate
     * @return
     */
    public static byte[] SetBaudRate(int nBaudRate) {
        return sendBytes((byte) 0x20, IntToHex(nBaudRate));
    }

    /**
     * 重置读写器
     *
     * @return
     */
    public static byte[] ResetReader() {
        return sendBytes((byte) 0x21);
    }

    /**
     * 获得读写器版本信息
     *
     * @return
     */
    public static byte[] getFirmwareVersion() {
        return sendBytes((byte) 0x22);
    }

    /**
     * 设置射频功率
     *
     * @param power
     * @return
     */
    public static byte[] SetRfPower(byte[] power) {
        return sendBytes((byte) 0x25, power);
    }

    /**
     * 获得射频功率
     *
     * @return
     */
    public static byte[] GetRfPower() {
        return sendBytes((byte) 0x26);
    }

    /**
     * 设置频率
     *
     * @param frequency
     * @return
     * @throws ParametersException
     */
    public static byte[] SetFrequency(int frequency) throws ParametersException {
        // Only 0, 1 and 2 are accepted, and the value goes out after a leading zero byte.
        if (frequency < 0 || frequency > 2) {
            throw new ParametersException("The Frequency must be 0,1,2");
        }

        return sendBytes((byte) 0x27, new byte[]{0, IntToHex(frequency)});
    }

    /**
     * 获得频率
     *
     * @return
     */
    public static byte[] GetFrequency() {
        return sendBytes((byte) 0x28);
    }

    /**
     * 设置天线
     *
     * @param ant1
     * @param ant2
     * @param ant3
     * @param ant4
     * @return
     */
    public static byte[] SetAntenna(boolean ant1, boolean ant2, boolean ant3, boolean ant4) {
        // Each enabled antenna sets one bit, ant1 in bit 0 through ant4 in bit 3, so enabling
        // antennas 1 and 3 sends 0x05. All false sends 0x00.
        byte dat = 0;
        dat = ant1 ? (byte) (dat | 0x01) : dat;
        dat = ant2 ? (byte) (dat | 0x02) : dat;
        dat = ant3 ? (byte) (dat | 0x04) : dat;
        dat = ant4 ? (byte) (dat | 0x08) : dat;

        return sendBytes((byte) 0x29, new byte[]{dat});
    }

    /**
     * 查询天线 0x2a
     *
     * @return
     */
    public static byte[] QueryAntenna() {
        return sendBytes((byte) 0x2a);
    }

    /**
     * 设置主动上传 0x2c
     *
     * @param ip
     * @return
     */
    public static byte[] SetIP(byte[] ip) {
        return sendBytes((byte) 0x2c, ip);
    }

    /**
     * 获得主动上传 0x2b
     *
     * @return
     */
    public static byte[] GetIP() {
        return sendBytes((byte) 0x2b);
    }

    /**
     * Function_ZhuiSheng 设置追声
     *
     * @return
     */
    public static byte[] SetOutPort(byte[] port) {
        return sendBytes((byte) 0x2d, port);
    }

    /**
     * 设置追声-获得追声
     *
     * @param num
     * @return
     * @throws ParametersException
     */
    public static byte[] GetInPort(int num) throws ParametersException {
        // Only 0 and 1 are accepted. Anything else throws before a frame is built.
        if (num < 0 || num > 1) {
            throw new ParametersException("The num must be 0,1");
        }
        return sendBytes((byte) 0x2e, IntToHexS(num));
    }

    /**
     * 进入三种测试模式，指令0x2f 连接串口指令 测试通道 非连续、循环盘存
     *
     * @param mode
     * @return
     */
    public static byte[] SetTestMode(int mode) {
        // mode is passed on without a range check, unlike GetInPort.
        return sendBytes((byte) 0x2f, IntToHexS(mode));
    }

    /**
     * 单次单标签查询模式
     *
     * @param mode
     * @return
     */
    public static byte[] SetSingleFastTagMode(int mode) {
        return sendBytes((byte) 0x15, IntToHexS(mode));
    }

    /**
     * 0x16单次单标签查询模式
     *
     * @return
     */
    public static byte[] GetSingleFastTagMode() {
        return sendBytes((byte) 0x16);
    }

    /**
     * 写入时间
     *
     * @param time
     * @return
     */
    public static byte[] SetRTC(byte[] time) {
        return sendBytes((byte) 0x10, time);
    }

    /**
     * 获取时间
     *
     * @return
     */
    public static byte[] GetRTC() {
        return sendBytes((byte) 0x11);
    }



    /**
     * ////////ISO////////////// ISO 6B Commands 0x60 批量识别ISO 6B标签
     *
     * @return
     */
    public static byte[] IsoMultiTagIdentify() {
        return sendBytes((byte) 0x60);
    }

    /**
     * 0x61批量读标签
     *
     * @param addr
     * @return
     */
    public static byte[] IsoMultiTagRead(byte addr) {
        return sendBytes((byte) 0x61, addr);
    }

    /**
     * 0x62写标签
     *
     * @param addr
     * @param dat
     * @return
     */
    public static byte[] IsoWrite(byte addr, byte dat) {
        return sendBytes((byte) 0x62, new byte[]{addr, dat});
    }

    /**
     * 0x63 指定标签读
     *
     * @param UID
     * @param addr
     * @return
     */
    public static byte[] IsoReadWithUID(byte[] UID, byte addr) {
        // Only the first eight UID bytes are sent, followed by the address. A UID shorter than
        // eight bytes throws ArrayIndexOutOfBoundsException, and longer ones are cut to eight.
        byte[] bbID = new byte[]{UID[0],UID[1], UID[2], UID[3], UID[4], UID[5], UID[6], UID[7], addr};
        return sendBytes((byte) 0x63, bbID);
    }

    /**
     * 0x64指定标签写
     *
     * @param UID
     * @param addr
     * @param dat
     * @return
     */
    public static byte[] IsoWriteWithUID(byte[] UID, byte addr, byte dat) {
        // Same eight-byte UID rule as the read command, with the address and one data byte after
        // it, for ten payload bytes.
        byte[] bbID = new byte[]{UID[0],UID[1], UID[2], UID[3], UID[4], UID[5], UID[6], UID[7], addr, dat};
        return sendBytes((byte) 0x64, bbID);
    }

    /**
     * 0x65ISOlock 标签
     *
     * @param addr
     * @return
     */
    public static byte[] IsoLock(byte addr) {
        return sendBytes((byte) 0x65, new byte[]{addr});
    }

    /**
     * 0x66ISOQueryLock 查询状态
     *
     * @param addr
     * @return
     */
    public static byte[] IsoQueryLock(byte addr) {
        return sendBytes((byte) 0x66, new byte[]{addr});
    }

    /**
     * 0x69指定标签Lock
     *
     * @param UID
     * @param addr
     * @return
     */
    public static byte[] IsoLockWithUID(byte[] UID, byte addr) {
        // Nine-byte payload: the first eight UID bytes, then the address.
        byte[] bbID = new byte[]{UID[0],UID[1], UID[2], UID[3], UID[4], UID[5], UID[6], UID[7], addr};
        return sendBytes((byte) 0x69, bbID);
    }

    /**
     * 0x6a指定标签QueryLock(指定标签查询状态)
     *
     * @param UID
     * @param addr
     * @return
     */
    public static byte[] IsoQueryLockWithUID(byte[] UID, byte addr) {
        // Same nine-byte UID-plus-address payload as the lock command.
        byte[] bbID = new byte[]{UID[0],UID[1], UID[2], UID[3], UID[4], UID[5], UID[6], UID[7], addr};
        return sendBytes((byte) 0x6a, bbID);
    }

    ///////GEN2//////////////

    /**
     * 0x80Gen2 MultiTag Identify
     */
    public static byte[] Gen2MultiTagInventory() {
        // Sends a single zero byte as payload rather than none.
        return sendBytes((byte) 0x80, new byte[1]);
    }
    //结束轮询
    public static byte[] Gen2MultiTagInventoryStop() {
        return sendBytes((byte) 0x81);
    }

    /**
     * 0x84多标签读数据
     *
     * @param wl
     * @return
     */
    public static byte[] Gen2MultiTagRead(byte[] wl) {
        return sendBytes((byte) 0x84, wl);
    }
    public static byte[] Gen2MutiTagWrite(byte MemBank, byte wordAddr, byte[] writedatas) {
        // Payload is MemBank, word address, a count derived from the data length, then the data
        // itself, so four data bytes give a seven-byte payload.
        byte[] pars = new byte[3 + writedatas.length];

        pars[0] = MemBank;
        pars[1] = wordAddr;
        pars[2] = IntToHex(writedatas.length);

        System.arraycopy(writedatas, 0, pars, 3, writedatas.length);

        return sendBytes((byte) 0x85, pars);
    }

    /**
     * 0x83Gen2kill 标签
     *
     * @param password
     * @return
     */
    public static byte[] Gen2Kill(byte[] password) {
        return sendBytes((byte) 0x83, password);
    }

    /**
     * 0x88Gen2SecuredRead
     *
     * @param pwd
     * @param membank
     * @param adr
     * @param len
     * @return
     */
    public static byte[] Gen2SecuredRead(byte[] pwd, byte membank, byte adr, byte len) {
        // The password must have at least four bytes. Only the first four are used, followed by
        // bank, address and length for a seven-byte payload.
        byte[] readwithpwd = new byte[]{pwd[0], pwd[1], pwd[2], pwd[3], membank, adr, len};
        return sendBytes((byte) 0x88, readwithpwd);
    }

    /**
     * 0x89Gen2SecuredWrite 指定标签写
     *
     * @param pwd
     * @param membank
     * @param adr
     * @param writedatas
     * @return
     */
    public static byte[] Gen2SecuredWrite(byte[] pwd, byte membank, byte adr, byte[] writedatas) {

        // Only the first two bytes of writedatas are sent after bank and address. An array shorter
        // than two bytes throws ArrayIndexOutOfBoundsException.
        byte[] writewithpwd = new byte[]{pwd[0], pwd[1], pwd[2], pwd[3], membank, adr, writedatas[0], writedatas[1]};

        return sendBytes((byte) 0x89, writewithpwd);
    }

    /**
     * 0x8aGen2SecuredLock
     *
     * @param pwd
     * @param membank
     * @param state
     * @return
     */
    public static byte[] Gen2SecuredLock(byte[] pwd, byte membank, byte state) {
        // Four password bytes, then bank and lock state, six bytes in all.
        byte[] lockwithpwd = new byte[]{pwd[0], pwd[1], pwd[2], pwd[3], membank, state};

        return sendBytes((byte) 0x8a, lockwithpwd);
    }

    /**
     * 0x8f多标签指定匹配
     *
     * @param Action
     * @param MemBank
     * @param Pointer
     * @param Length
     * @param Mask
     * @return
     */
    public static byte[] Gen2SelectConfig(byte Action, byte MemBank, byte[] Pointer,
                                          byte Length, byte[] Mask) {
        // Layout is Action, MemBank, two Pointer bytes, Length, then the mask starting at index 5.
        byte[] writedatas = new byte[5 + Mask.length];
        writedatas[0] = Action;
        writedatas[1] = MemBank;
        // A one-byte Pointer is sent with a zero high byte, so {0x20} goes out as 0x00 0x20. An
        // empty Pointer array throws ArrayIndexOutOfBoundsException.
        if (Pointer.length < 2) {
            writedatas[2] = 0;
            writedatas[3] = Pointer[0];
        } else {
            writedatas[2] = Pointer[0];
            writedatas[3] = Pointer[1];
        }
        writedatas[4] = Length;
        System.arraycopy(Mask, 0, writedatas, 5, Mask.length);
        return sendBytes((byte) 0x8f, writedatas);
    }

    /**
     * 0x41获取id 返回一个tag
     *
     */
    public static byte[] GetTagData() {
        // The command carries the single argument byte 0x10.
        return sendBytes((byte) 0x41, (byte) 0x10);
    }

    /**
     * 0x43查询缓存中标签数量
     *
     * @return
     */
    public static byte[] QueryIDCount() {
        return sendBytes((byte) 0x43);
    }

    /**
     * 0x44清空标签缓存
     *
     * @return
     */
    public static byte[] ClearIDBuffer() {
        return sendBytes((byte) 0x44);
    }

    /**
     * 0x48清空追声缓存
     *
     * @return
     */
    public static byte[] ClearExternalBuffer() {
        return sendBytes((byte) 0x48);
    }

    //获取追声缓存中标签数量
    public static byte[] GetExternalBufferCount() {
        return sendBytes((byte) 0x49);
    }

    //获取追声缓存中标签数据
    public static byte[] GetExternalBufferData() {
        return sendBytes((byte) 0x4a);
    }
    
    /**
     * Splits a raw frame: the first byte is the command code and the rest is its payload, so
     * {0x22} sends command 0x22 with no payload. An empty array fails at the allocation with a
     * NegativeArraySizeException.
     */
    public static byte[] sendBytes(byte[] Frame) //构造帧
    {
        byte[] sendFrame = new byte[Frame.length - 1];
        System.arraycopy(Frame, 1, sendFrame, 0, sendFrame.length);

        return sendBytes(Frame[0], sendFrame);
    }
}
