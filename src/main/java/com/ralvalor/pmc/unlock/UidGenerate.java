/*
 * Derives short identifiers from card numbers with the SM3 digest. generate keeps the first 5
 * digest bytes of a user number as 10 uppercase hex characters. getDeviceUUID hashes the card id
 * and user number together and reshapes the digest into a hyphenated 16-character string. Each
 * call builds its own SM3Digest, so the methods share no state.
 */
package com.ralvalor.pmc.unlock;

import com.ralvalor.pmc.unlock.sm3.SM3Digest;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class UidGenerate {
	/**
	 * 生成解锁uid
	 * @param usn
	 *            用户识别卡号
	 * @return 10位解锁码（大写十六进制），输入为空时返回空串
	 */
	public static String generate(String usn) {
		String uId=""; //解锁uid
		// Null, empty or whitespace-only input returns the empty string before any hashing.
		if (StringUtils.isBlank(usn)) return uId;

		// 先通过SM3密码杂凑算法进行摘要处理（16进制）
		SM3Digest deDigest=new SM3Digest();
		deDigest.update(usn.getBytes());
		byte[] result=deDigest.doFinal();
		//根据国密字节长度进行截取--5字节
		byte[] temp=new byte[5];
		System.arraycopy(result, 0, temp, 0, 5);
		//每字节转换为两位十六进制
		String tempStr="";
		for (int i = 0; i < temp.length; i++) {
			tempStr=Integer.toHexString(temp[i]&0xFF);
			// toHexString drops leading zeros: byte 0x0A gives "a", is padded to "0a", and ends as
			// "0A" after toUpperCase.
			if(tempStr.length()<2) uId+="0";
			uId+=tempStr;
		}
		return uId.toUpperCase();
	}
	
	public static String getDeviceUUID(String cid, String usn) {
		if(StringUtils.isEmpty(cid) || StringUtils.isEmpty(usn)){
			return null;
		}
	    String keyStr = cid.toUpperCase() + usn.toUpperCase();
	    byte[] outPut = new byte[32];
		try {
			// 先通过SM3密码杂凑算法进行摘要处理（16进制）
			SM3Digest deDigest=new SM3Digest();
			deDigest.update(keyStr.getBytes("UTF-8"));
			outPut=deDigest.doFinal();
	        char[] hashRes = getHexString(outPut).toCharArray();
	        System.out.println(getHexString(outPut));
	        //字符数组中每隔四个取一个出来组成另一个字符串
	        char[] resChar = new char[16];
	        for(int i=0;i < hashRes.length;i++){
	            // Keeps the hex characters at indexes 0, 4, ..., 60, which is exactly 16 of the
	            // 64.
	            if(i % 4 == 0) {
					resChar[i/4] = hashRes[i];
				}
	        }
	        String resStr = new String(resChar);
	        //组成一个UUID
	        StringBuilder sb = new StringBuilder(resStr);
	        // Inserting from the highest index down leaves the lower positions unshifted, giving
	        // the form xxxx-xxxx-xxxx-xxxx.
	        sb.insert(12, '-').insert(8, '-').insert(4, '-');
	        return sb.toString();
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
	
	private static String getHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so 0x0A becomes "10a", and substring(1) leaves
            // "0a".
            result = result + Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return result;
    }
	
	public static void main(String[] args) {
		System.out.println(UidGenerate.getDeviceUUID("78646a6178646a613652313032124653", "62100000000e00f4"));
	}
}
