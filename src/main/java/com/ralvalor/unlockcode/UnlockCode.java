package com.ralvalor.unlockcode;

/**
 * 用于获取解锁码的底层 jni 接口
 */
@Deprecated
public class UnlockCode {
    static {
        // Runs once when the class is initialized, before any native method here can be called. If
        // the library cannot be found, initialization fails with UnsatisfiedLinkError and the
        // class stays unusable. The name is mapped by System.mapLibraryName, giving libgencode.so
        // on Linux and Android.
        System.loadLibrary("gencode");
    }

    /**
     * cid转uid
     * @param cid 要转换的cid数据
     * @param uid 目的uid数据
     * @return 0成功，1失败，2 输入CID为全0，3 转换后的UID为全0
     */
    public native int CID2UID(byte[] cid, byte[] uid);

    /**
     * uid转usn
     * @param uid
     * @param usn
     * @return 0成功， 1失败
     */
    public native int UID2USN(byte[] uid, byte[] usn);

    /**
     * usn转uid
     * @param usn
     * @param uid
     * @return 0成功，1失败，4cid校验失败（转成uid后第15位非00或0A）
     */
    public native int USN2UID(byte[] usn, byte[] uid);

    /**
     * 生成now-passWord
     * @param uid
     * @param nowpass now-passWord，32byte
     * @param remainCount (usn的compt字段解析来的值)
     * @return 0成功，1失败，2UID未发卡，3clk还能用405.5天后就过期了，10分钟粒度，不能再继续当日解锁
     */
    public native int GenNowpass(byte[] uid, byte[] nowpass, int[] remainCount);

    /**
     * 获取alpass
     * @param uid
     * @param passType
     * @param calendar
     * @param sCode
     * @return 0成功，1失败，2 invalid parameter:null，3 calendar数据格式不正确，4 服务到期，5 已过期。
     */
    public native int GetSCode(byte[] uid, int passType, byte[] calendar, byte[] sCode);

    /**
     * 密钥解锁码计算
     * @param uid
     * @param keyNo
     * @param dCode
     * @return 0成功，1失败，5已被使用，12超过一小时窗口期，13超过校验次数
     */
    public native int GenDCode(byte[] uid, byte[] keyNo, byte[] dCode);

    /**
     * 密钥解锁码计算
     * @param uid 16byte
     * @param keyIndex 密钥索引值
     * @param key
     * @param keyLen
     * @param dCode 密钥解锁码（8个字节）
     * @return 0成功，1失败，5已被使用，12超过一小时窗口期，13超过校验次数
     */
    public native int GetEnSCode(byte[] uid, int keyIndex, byte[] key, int keyLen, byte[] dCode);
}
