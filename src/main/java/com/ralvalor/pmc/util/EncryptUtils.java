/*
 * Static helpers over the JCA Cipher, Signature and MessageDigest classes, plus an SM3 digest
 * class. Byte-array methods do the raw operation. Their String overloads encode text as UTF-8 and
 * carry ciphertext or signatures as Base64, so a String from publicEncrypt, encrypt or sign is
 * what privateDecrypt, decrypt or verifySignature expect. Symmetric methods build their key
 * through toKey, which accepts only DES. generateDigest chooses between a lowercase MD5 hex string
 * and a ten-character upper-case hex string cut from an SM3 digest.
 */
package com.ralvalor.pmc.util;

import com.ralvalor.pmc.unlock.sm3.SM3Digest;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class EncryptUtils {

	/**
	 * SM3摘要算法
	 */
	public static final String D_SM3 = "SM3";

	/**
	 * MD5摘要算法
	 */
	public static final String D_MD5 = "MD5";

	/**
	 * A new Cipher is made per call and the whole input goes through one doFinal, so input size is
	 * bounded by what the transformation accepts in a single call.
	 */
	public static byte[] publicEncrypt(String transformation, PublicKey publicKey, byte[] data) throws Exception {
		//cipher对象生成密文
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] results = cipher.doFinal(data);
		return results;
	}

	public static byte[] privateDecrypt(String transformation, PrivateKey privateKey, byte[] data) throws Exception {
		// cipher对象对密文解密
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] results =  cipher.doFinal(data);
		return results;
	}

	/**
	 *	公钥加密
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * publicKey公钥，data 待加密的明文，返回加密的base64密文
	 */
	public static String publicEncrypt(String transformation, PublicKey publicKey, String data) throws Exception {
		// Text is UTF-8 encoded before encryption, and the ciphertext comes back as Base64, the
		// form the String privateDecrypt reverses.
		String encryptData = Base64.encodeBase64String(publicEncrypt(transformation, publicKey, data.getBytes("utf-8")));
		return encryptData;
	}

	/**
	 * 私钥解密
	 * encryptData 待解密的base64密文
	 */
	public static String privateDecrypt(String transformation, PrivateKey privateKey, String data) throws Exception {
		// Reverses the String publicEncrypt: Base64-decode, decrypt, then read the bytes as UTF-8.
		String encryptData = new String(privateDecrypt(transformation, privateKey, Base64.decodeBase64(data)), "UTF-8");
		return encryptData;
	}

	/**
	 *	签名，摘要和加密的顺序为摘要+加密
	 * algo 摘要算法，privateKey 私钥，待签名的byte数组，生成签名数组
	 */
	public static byte[] sign(String algo, PrivateKey privateKey, byte[] data) throws Exception {
		//sign 对象初始化
		Signature sign = Signature.getInstance(algo);
		// algo is a full signature algorithm name such as "SHA1withRSA", so hashing and the
		// private-key operation both happen inside Signature.
		sign.initSign(privateKey);
		//摘要对象更新
		sign.update(data);
		byte[] signature = sign.sign();
		return signature;
	}

	/**
	 * 签名，encoding base64
	 * algo 摘要算法，privateKey 私钥，待签名的明文字符串，生成签名
	 */
	public static String sign(String algo, PrivateKey privateKey, String data) throws Exception {
		//sign 对象初始化
		Signature sign = Signature.getInstance(algo);
		sign.initSign(privateKey);
		//摘要对象更新
		sign.update(data.getBytes("UTF-8"));
		// Signs the UTF-8 bytes of the text and returns the signature Base64-encoded, matching
		// what the String verifySignature decodes.
		String signature = Base64.encodeBase64String(sign.sign());
		return signature;
	}

	/**
	 * 验签
	 * algo 摘要算法，publicKey公钥，data 待验签的byte数组，signature待验证的签名
	 */
	public static boolean verifySignature(String algo, PublicKey publicKey, byte[] data, byte[] signature) throws Exception {
		//sign 对象初始化
		Signature sign = Signature.getInstance(algo);
		sign.initVerify(publicKey);
		//摘要对象更新
		sign.update(data);
		// A mismatching signature returns false, while a badly encoded one can throw
		// SignatureException out of this method.
		if(sign.verify(signature)) {
			//验签成功
			return true;
		}
		return false;
	}

	/**
	 * 验签
	 * algo 摘要算法，publicKey公钥，data 待验证的明文字符串，signature待验证的 base64 的签名
	 */
	public static boolean verifySignature(String algo, PublicKey publicKey, String data, String signature) throws Exception {
		Signature sign = Signature.getInstance(algo);
		sign.initVerify(publicKey);
		sign.update(data.getBytes("UTF-8"));
		// The signature is Base64-decoded and the text UTF-8 encoded, mirroring the String sign.
		if(sign.verify(Base64.decodeBase64(signature))) {
			return true;
		}
		return false;
	}

	/**
	 * 对称加密
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * key密钥，data 待加密的明文，返回byte数组
	 */
	public static byte[] encrypt(String transformation, byte[] key, byte[] data) throws Exception {
		// The key goes through toKey, so only transformations whose first part is "DES" work; any
		// other throws before a Cipher is created.
		Key k = toKey(transformation, key);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		byte[] results =  cipher.doFinal(data);
		return results;
	}

	/**
	 * 对称加密
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * key密钥，data 待加密的明文，返回字符串
	 */
	public static String encrypt(String transformation, String key, String data) throws Exception {
		// The key string's UTF-8 bytes form the DES key. DESKeySpec uses the first 8 bytes and
		// rejects fewer than 8.
		Key k = toKey(transformation, key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		String encryptData = Base64.encodeBase64String(cipher.doFinal(data.getBytes("utf-8")));
		return encryptData;
	}

	/**
	 * 对称解密
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * key密钥，data 待解密的byte数组返回byte数组
	 */
	public static byte[] decrypt(String transformation, byte[] key, byte[] data) throws Exception {
		Key k = toKey(transformation, key);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, k);
		byte[] results =  cipher.doFinal(data);
		return results;
	}
	/**
	 * 对称解密
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * key密钥，data 待解密的base64密文，返回明文字
	 */
	public static String decrypt(String transformation, String key, String data) throws Exception {
		Key k = toKey(transformation, key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, k);
		String encryptData = new String(cipher.doFinal(Base64.decodeBase64(data)), "UTF-8");
		return encryptData;
	}

	/**
	 *
	 * transformation 用于特定类型的密钥的转换（如DES）
	 * key密钥
	 */
	private static Key toKey(String transformation, byte[] key) throws Exception {
		// Only the algorithm part before the first "/" is checked, e.g. "DES/ECB/PKCS5Padding"
		// gives "DES", while "DESede" or "AES" reaches the exception.
		String[] algo = transformation.split("/");
		if (algo[0].equals("DES")){
			KeySpec keySpec = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algo[0]);
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			return secretKey;
		}else{
			throw new Exception("Not support algorithm");
		}
	}

	/**
	 * 基于sha1算法的rsa的验签
	 * publicKey钥，data 待机密的byte数组，signature为待验证的签名
	 */
	public static boolean sha1WithRsaVerifySignature(PublicKey publicKey, byte[] data, byte[] signature) throws Exception {
		// Recovers the signed block by decrypting the signature with the public key under PKCS#1
		// padding, then compares it byte for byte with the SHA-1 of data. This matches signatures
		// from sha1WithRsaSign, which encrypts the bare 20-byte hash. A signature made with
		// Signature "SHA1withRSA" recovers a longer DigestInfo-wrapped block and fails the length
		// check.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		cipher.update(signature);
		byte[] plainHash = cipher.doFinal();
		System.out.println(new String(data));
		System.out.println(signature.length);
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		byte[] oriHash = messageDigest.digest(data);
		// The length check comes first, so the loop never indexes past the shorter array.
		if (plainHash.length != oriHash.length) {
			return false;
		}
		for(int i = 0; i < plainHash.length; ++i) {
			if(plainHash[i] != oriHash[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 基于sha1算法的rsa的签名
	 * privateKey为密钥，data 待机密的byte数组， algo 摘要算法
	 */
	public static byte[] sha1WithRsaSign(String algo, PrivateKey privateKey, byte[] data) throws Exception {
		//sign对象
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		messageDigest.update(data);
		byte[] digestData = messageDigest.digest();
		// The 20-byte SHA-1 digest is encrypted with the private key under PKCS#1 padding, with no
		// DigestInfo wrapper, which is the form sha1WithRsaVerifySignature compares against.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] signData = cipher.doFinal(digestData);
		return signData;
	}



	/**
	 * 获取MD5
	 * @param base64Str 传进来的字符串为base64编码后字符串
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String toMD5(String base64Str) throws NoSuchAlgorithmException {
		char[] hexDigits = {
				'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		// Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
		// characters for the 16-byte MD5.
		MessageDigest message = MessageDigest.getInstance("MD5");
		message.update(base64Str.getBytes());

		byte[] digest = message.digest();
		int length = digest.length;

		char[] hex = new char[length * 2];
		int pos = 0;
		for (int i = 0; i < length; i++) {
			byte b = digest[i];
			// The byte is sign-extended to int before the shift, so & 0xf keeps only the high
			// nibble, e.g. (byte) 0xAB gives 0xA then 0xB, written "ab".
			hex[pos++] = hexDigits[b >>> 4 & 0xf];
			hex[pos++] = hexDigits[b & 0xf];
		}
		return new String(hex);

	}


	/**
	 * 生成国密
	 * @param value
	 * @return
	 */
	public static String generate(String value){
		String uId = "";
		// Null or blank input returns the empty uId without hashing.
		if(StringUtils.isBlank(value)){
			return uId;
		}
		SM3Digest deDigest=new SM3Digest();
		deDigest.update(value.getBytes());
		byte[] result = deDigest.doFinal();
		//只取前5位
		byte[] temp = new byte[5];
		// Keeping 5 bytes gives 10 hex characters in the result.
		System.arraycopy(result, 0, temp, 0, 5);
		String tempStr = "";
		for (int i = 0; i < temp.length; i++) {
			// & 0xFF avoids negative values, and a single digit is left-padded, e.g. 0x0A becomes
			// "0a", later upper-cased to "0A".
			tempStr = Integer.toHexString(temp[i]&0xFF);
			if(tempStr.length()<2){
				uId += "0";
			}
			uId += tempStr;
		}
		return uId.toUpperCase();
	}



	/**
	 *  摘要获取
	 * @param value
	 * @param type
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String generateDigest(String value, String type) throws NoSuchAlgorithmException {
		// A null type throws NullPointerException from the String switch; an unknown type returns
		// null.
		switch (type) {
			case D_SM3:
				return generate(value);
			case D_MD5:
				return toMD5(value);
			default:
				return null;
		}
	}



}
