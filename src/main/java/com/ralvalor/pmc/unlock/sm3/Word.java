/*
 * Represents an unsigned 32-bit value, held both as four big-endian bytes and as a non-negative
 * long. Every operation builds a new Word from a long. The long constructor keeps only the low 32
 * bits, so plus wraps modulo 2^32 and results stay in range.
 */
package com.ralvalor.pmc.unlock.sm3;

import java.math.BigInteger;

/**
 * 32位非负数
 */
public class Word {
	byte[] bytesValue = new byte[4];
	Long longValue = null;
	public Word(long l){
		//4字节=32比特
		for(int i=0; i<4; i++){
			// Byte 0 is the most significant: 0x12345678 stores 12, 34, 56, 78.
			bytesValue[i] = (byte)(l >>> (24 - i * 8) );
		}
		longValue = l & 0xFFFFFFFFL;	
	}
	public Word(byte[] bytes){
		this(bytes,0);
	}
	private Word(byte[] bytes,int index){
		bytesValue[0] = bytes[index];
		bytesValue[1] = bytes[index+1];
		bytesValue[2] = bytes[index+2];
		bytesValue[3] = bytes[index+3];
		// longValue is still null at this point, so getLong assembles the value from the four
		// bytes.
		longValue =  getLong();
	}
	
	/**
	 * 4字节无符号数 转**非负long**
	 * @return
	 */
	public long getLong(){
		if(longValue == null){
			long firstByte  = 0x00L;
			long secondByte = 0x00L;
			long thirdByte  = 0x00L;
			long fourthByte = 0x00L;
			//获取第一字节
			firstByte  = (0x000000FF & (long)  bytesValue[0]);	
			//获取第二字节
			secondByte = (0x000000FF & ((long) bytesValue[1]));	
			//获取第三字节
			thirdByte  = (0x000000FF & ((long) bytesValue[2]));	
			//获取第四字节
			fourthByte = (0x000000FF & ((long) bytesValue[3]));	
			long realValue = ((firstByte << 24) 
					| (secondByte << 16)
					| (thirdByte << 8) 
					| fourthByte) & 0xFFFFFFFFL;
			return realValue;
		}else{
			return longValue;
		}
	}
	
	public byte[] getBytes(){
		// Returns the internal array itself, and doFinal copies the four bytes out of it.
		return bytesValue;
		
	}
	
	/**
	 * 异或
	 * @param b
	 * @return
	 */
	public  Word xor(Word b){
		long t = getLong() ^ b.getLong();
		return new Word(t);
	}
	
	/**
	 * 与
	 * @param b
	 * @return
	 */
	public  Word and(Word b){
		long t = getLong() & b.getLong();
		return new Word(t);
	}
	
	/**
	 * 加法
	 * @param b
	 * @return
	 */
	public  Word plus(Word b){
		long t = getLong() + b.getLong();
		return new Word(t);
	}
	
	/**
	 * 或
	 * @param b
	 * @return
	 */
	public  Word or(Word b){
		long t = getLong() | b.getLong();
		return new Word(t);
	}
	
	/**
	 * 取反
	 * @return
	 */
	public  Word not(){
		// XOR with 32 one-bits flips exactly the low 32 bits, so the value stays non-negative.
		long t = getLong() ^ 0xFFFFFFFFL;
		return new Word(t);
	}
	
	public Word cycleLeftShift(int k) {
		if(k == 32){
			//不移动
			return this;
		}else{
			//循环左移
			int realShift = k > 32 ? (k - 32) : k;
			// Shifts of 33 to 63 wrap to 1 to 31, so 40 rotates by 8. A shift of 0 also works,
			// because the right shift by 32 leaves 0.
			long t1 = (getLong()  <<  realShift	)	& 0xFFFFFFFFL;
			long t2 = (getLong()  >>  (32 - realShift	) );
			long t = t1 | t2;
			return new Word(t);
		}
	}

	public static Word[] split(byte[] bytes) {
		// Trailing bytes beyond a multiple of 4 are ignored.
		Word[] words = new Word[bytes.length/4];
		for(int i=0; i<words.length; i++){
			words[i] = new Word(bytes,i*4);
		}
		return words;
	}
	
	public String toString(){
		return BigInteger.valueOf(getLong()).toString(16);
	}

	/**
	 * clone
	 */
	public Word clone() {
		return new Word(getLong());
	}
	
	

}
