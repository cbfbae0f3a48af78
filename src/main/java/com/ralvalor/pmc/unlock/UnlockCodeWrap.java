/*
 * Wraps one shared UnlockCode instance behind static methods that take and return strings. Each
 * string method encodes its arguments with the platform default charset and gives the library a
 * fixed-size output buffer. On status 0 it decodes the whole buffer into a String. Any other
 * status becomes an UnlockCodeException that carries the code. genNowpass and getSCode instead
 * pass byte arrays straight through and return the raw status for the caller to check.
 */
package com.ralvalor.pmc.unlock;

import com.ralvalor.unlockcode.UnlockCode;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnlockCodeWrap {
    private static final Logger logger = LoggerFactory.getLogger(UnlockCodeWrap.class);

    private static final UnlockCode util = new UnlockCode();

    public static String CID2UID(final String cardid) throws UnlockCodeException {
        byte[] uid = new byte[10];

        // The whole 10-byte buffer is decoded, not just a filled prefix. A null cardid throws
        // NullPointerException at getBytes, before the library is called.
        int result = util.CID2UID(cardid.getBytes(), uid);

        if (result == 0) {
            return new String(uid);
        }
        throw UnlockCodeException.get("UnlockCodeWrap异常,错误码:" + result);
    }

    public static String UID2USN(final String uid) throws UnlockCodeException {
        byte[] usn = new byte[14];

        int result = util.UID2USN(uid.getBytes(), usn);
        if (result == 0) {
            return new String(usn);
        }
        throw UnlockCodeException.get("UnlockCodeWrap异常,错误码:" + result);
    }

    /**
     * 逆向usn生成uid
     */
    public static String usn2UID(final String usn) throws UnlockCodeException {

        byte[] uid = new byte[10];
        int result = util.USN2UID(usn.getBytes(), uid);
        if (result == 0) {
            return new String(uid);
        }
        throw UnlockCodeException.get("UnlockCodeWrap异常,错误码:" + result);

    }

    public static int genNowpass(byte[] bs, byte[] output, int[] outputlen)
            throws UnlockCodeException {

        // There is no status check here, so a nonzero return is handed back rather than thrown.
        return util.GenNowpass(bs, output, outputlen);
    }

    public static int getSCode(byte[] cardid, int random, byte[] bs, byte[] output)
            throws UnlockCodeException {

        return util.GetSCode(cardid, random, bs, output);

    }


    public static String genDCode(String usn, String code) throws UnlockCodeException {
        byte[] dcode = new byte[32];


        int result = util.GenDCode(usn.getBytes(), code.getBytes(), dcode);
        if (result == 0) {
            return new String(dcode);
        }
        throw UnlockCodeException.get("UnlockCodeWrap异常,错误码:" + result);

    }

    /**
     * 密钥索引按32传入，code按其字节长度传入底层库
     *
     * @param cardid 卡号
     * @param code   解锁信息
     * @return 加密后的解锁码
     * @throws UnlockCodeException 参数为空或底层返回错误码时
     */
    public static String getEnSCode(final String cardid, final String code) throws UnlockCodeException {
        // Blank arguments are rejected first, so the library never receives empty input.
        if (StringUtils.isBlank(cardid) || StringUtils.isBlank(code)) {
            throw UnlockCodeException.get("参数错误:cardid和code是必须的");
        }
        logger.debug("getEnSCode参数:cardid==>{}, code==>{}", cardid, code);
        byte[] cardIdBytes = cardid.getBytes();
        byte[] codeBytes = code.getBytes();

        byte[] enscode = new byte[32];
        // The constant 32 goes in the second position, and the byte length of code, not its
        // character count, goes in the fourth.
        int result = util.GetEnSCode(cardIdBytes, 32, codeBytes, codeBytes.length, enscode);
        if (result == 0) {
            return new String(enscode);
        }
        throw UnlockCodeException.get("UnlockCodeWrap异常,错误码:" + result);
    }

}
