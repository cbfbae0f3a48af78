/*
 * Computes SM3 hashes using 32-bit Word values. Input is appended to a buffer. Each update re-pads
 * the whole buffer and recompresses every 64-byte block starting from InitIV, so RV holds the
 * digest of everything written since the last reset. doFinal() copies RV's eight words out as 32
 * bytes, and doFinal(out, off) does the same into a caller array and then resets. For each block,
 * computExtMsg expands 16 words to 68 and derives 64 more, and hashData runs 64 rounds over them.
 */
package com.ralvalor.pmc.unlock.sm3;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM3Digest extends BaseDigest {
    
    /**
     * Starting chaining value of eight words. hashData only reads and clones V, so this shared
     * array is never written.
     */
    static Word[] InitIV = {new Word(0x7380166FL),new Word(0x4914b2b9L),
                            new Word(0x172442d7L),new Word(0xda8a0600L),
                            new Word(0xa96f30bcL),new Word(0x163138aaL),
                            new Word(0xe38dee4dL),new Word(0xb0fb0e4eL)};

    /**
     * Stays null until the first update or reset, and doFinal() returns null while it is null.
     */
    private Word[] RV = null;

    private final ByteArrayOutputStream message = new ByteArrayOutputStream();//已输入的全部信息
    
    
    public String getAlgorithmName() {
        return "SM3";
    }

    public int getDigestSize() {
        return 32; // 256 bit
    }

    /**
     * Round constant: one value for rounds 0-15, another for rounds 16-63, and zero outside that
     * range.
     */
    Word T(int j){
    	if(j >= 0 && j <= 15){
    		return new Word(0x79CC4519L);
    	}else if(j >= 16 && j <= 63){
    		return new Word(0x7A879D8AL);
    	}else{
    	    return new Word(0x00000000L);
    	}
    }
    
    Word FG(Word x,Word y,Word z){
    	return x.xor(y).xor(z);
    }
    
    
    Word F1(Word x,Word y,Word z){
    	// Majority function: each result bit takes the value held by at least two of x, y and z.
    	return (x.and(y).or(x.and(z))).or(y.and(z));
    }
    
    Word G1(Word x,Word y,Word z){
    	// Choose function: where a bit of x is set the result takes y's bit, and where it is clear
    	// it takes z's bit.
    	return (x.and(y)).or(x.not().and(z));
    }
    
    Word FF(int j,Word x,Word y,Word z){
    	if(j >= 0 && j <= 15){
    		return FG(x,y,z);
    	}else if(j >= 16 && j <= 63){
    		return F1(x,y,z);
    	}else{
    		return new Word(0x00000000L);
    	}
    }
    
    Word GG(int j,Word x,Word y,Word z){
    	if(j >= 0 && j <= 15){
    		return FG(x,y,z);
    	}else if(j >= 16 && j <= 63){
    		return G1(x,y,z);
    	}else{
    		return new Word(0x00000000L);
    	}
    }
    
    Word P0(Word x){
    	return  (x).xor(x.cycleLeftShift(9)).xor(x.cycleLeftShift(17));
    }
    
    Word P1(Word x){
    	return  (x).xor(x.cycleLeftShift(15)).xor(x.cycleLeftShift(23));
    }

    
	public void update(byte[] in) {
		
		// Input accumulates, and the digest is recomputed over all of it, not just the new bytes.
		message.write(in, 0, in.length);
		byte[] filledData = fillData(message.toByteArray());//填充信息
		// Restarting from InitIV on every call is what makes the repeated full recomputation
		// correct.
		RV = InitIV;
		for(int i=0;i<filledData.length/64;i++){
			Word[] W = computExtMsg(filledData,i*64);
			Word[] WY = computExtMsg(W);
			RV = hashData(RV,W,WY);	
		}
	


	}

	public byte[] doFinal() {
		
		if(RV != null){
			byte[] bytes = new byte[RV.length*4];
			for(int i=0; i<RV.length; i++){
				byte[] src = RV[i].getBytes();
				System.arraycopy(src, 0, bytes, i*4, 4);
			}
			return bytes;
		}
		return  null;
	}

	/**
	 * 为长度扩展填充信息。（全部为正数，不存在负数）<br/>
	 * <ul>
	 * <li>原始信息末添加位“1”；</li>
	 * <li>后续添加d个“0”；</li>
	 * <li>末尾添加长度信息；</li>
	 * <li>数据包长度为 512的整数倍</li>
	 * <li>数据包长度64位byte数组来表示数据包的位数</li>
	 * </ul>
	 * <br/>
	 * d 的计算方式 <br/>
	 * <ul>
	 * <li>[场景 1] no padding: 448 mod 512 = 448;	no change</li>
	 * <li>[场景 2] label: 0 <= (448 mod 512) = (k) <= 447         
	 *				 d = 447 - k; 512mod448mod512={448,447,446,....,3,2,1,0}</li>
	 * <li>[场景 3] no label : 448 <= (448 mod 512) = (k) <= 511 
	 *       		 d = 512 + 447 - k; 512mod511mod512={511,510,509,....,450,449,448}</li>
	 * <li>[场景 4] no padding : 512 mod 512 = 0;  no change</li>
	 * 
	 * </ul>
	 * 
	 * @param in
	 */
	protected byte[] fillData(byte[] in) {
		// An empty accumulated message throws, so the first update must carry at least one byte.
		if (in == null || 0 == in.length) {
			throw new RuntimeException("update size must bigger than zero");
		}
		// 计算需要填充的bit数
        // 场景2：0 <= (448 mod 512) <= 447         
        // 需要填充的bit = 447 - k; 
        //           512mod448mod512={448,447,446,....,3,2,1,0}
        // 场景3：448 <= (448 mod 512) <= 511 
        // 需要填充的bit = 512 + 447 - k;
        //           512mod511mod512={511,510,509,....,450,449,448}
        int k = 0;	         	     // 填充位bit数
        int data_bit_len = in.length * 8;// 长度计算
        int mod_len = data_bit_len % 512 ;
        int fill_len = 0;	// 填充位byte数   
        if(mod_len <= 447 && mod_len >= 0) {
        	k = 447 - mod_len;
        	
        }else if(mod_len > 447){
        	k = 512 - mod_len + 447;
        }
        
        // Example: 3 bytes are 24 bits, so k = 423 and fill_len = 3 + 424/8 + 8 = 64. 56 bytes
        // give mod_len 448, k = 511 and fill_len = 56 + 64 + 8 = 128. Since k + 1 is always a
        // multiple of 8, the result is a whole number of 64-byte blocks.
        fill_len = in.length +(k +1) / 8 + 8;
        
        byte[] xBuf = new byte[fill_len];
        for (int i=0;i<in.length;i++){
        	xBuf[i] = in[i];
        }
        // 添加位"1" 长度为 1 [ bit  ]  1000 0000  转换成 byte -128
        xBuf[in.length] = -128;	
        
        //添加位“0”  循环计算     基于以1开始再追加7bit（byte）
        for(int i=(in.length+1);i<fill_len-8;i++){
        	xBuf[i] = 0;
        }
        
        // 添加填充
        //计算定义长度
        // 存储定义长度
        byte[] bytesLen  = new byte[8];
        byte[] tmp       = BigInteger.valueOf(in.length*8).toByteArray();
        
        for(int i=0; i<bytesLen.length; i++){
        	bytesLen[i] = 0;
        }
        // toByteArray yields the bit length big-endian in minimal form, and copying it to the end
        // of the zeroed 8-byte field right-aligns it.
        System.arraycopy(tmp, 0, bytesLen, bytesLen.length-tmp.length, tmp.length);
       
        //复制——定义长度
        for(int i=(fill_len-8);i<fill_len;i++){
        	xBuf[i] = bytesLen[i+8-fill_len];
        }
        
        return xBuf;
	}
	
	/**
	 * 计算扩展块<br/>
	 * 生成 68个Word(32bit) 的 扩展消息块
	 * 
	 * @param filledData
	 * @param position 
	 * @return 
	 */
	protected Word[] computExtMsg(byte[] filledData,int position){
		//Step 1: Message Extension:	生成 68个Word(32bit) 的 扩展消息块
		//4个byte保存一个Word
		byte[] msg = new byte[64];    //一次处理数据块长度为 512位即64 byte
		System.arraycopy(filledData,position, msg, 0, 64);
		
		Word[] W = new Word[68];
		//工具 拆分 填充的包 分解32位的包头
		Word[] Wtemp = Word.split(msg);
		for(int j=0;j<Wtemp.length;j++){
			W[j] = Wtemp[j];
		}
		//扩展16位之后剩余消息	
		for(int j= 16;j<W.length;j++){
			// Message expansion for words 16 to 67, each built through P1 from five earlier words.
			W[j] = P1(W[j-16].xor(W[j-9]).xor(W[j-3].cycleLeftShift(15)))
					.xor((W[j-13].cycleLeftShift(7)))
					.xor(W[j-6]);
		}
		return W;
	}
	
	protected Word[] computExtMsg(Word[] in){
		Word[] WY = new Word[64];
		for(int j= 0;j<WY.length;j++){
			// Reads in[j+4], so in must hold at least 68 words.
			WY[j] = in[j].xor(in[j+4]);
		}
		return WY;
	}
	
	/**
	 * 压缩W和W `为新V
	 * 
	 * @param V
	 * @param W
	 * @param WY
	 * @return
	 */
	protected Word[] hashData(Word[] V, Word[] W, Word[] WY){
		
		Word SS1 = new Word(0x00000000L);
		Word SS2 = new Word(0x00000000L);
		Word TT1 = new Word(0x00000000L);
		Word TT2 = new Word(0x00000000L);
		int x =16;
		//Step 2: Compress:迭代消息
		
		Word wA = V[0].clone();
		Word wB = V[1].clone();
		Word wC = V[2].clone();
		Word wD = V[3].clone();
		Word wE = V[4].clone();
		Word wF = V[5].clone();
		Word wG = V[6].clone();
		Word wH = V[7].clone();
		for(int j =0;j<=63;j++,x++){
			// Rotating T(j) by j, which goes up to 63, relies on cycleLeftShift reducing shifts
			// above 32 by 32.
			SS1 = wA.cycleLeftShift(12).plus(wE).plus(T(j).cycleLeftShift(j)).cycleLeftShift(7);
			SS2 = SS1.xor(wA.cycleLeftShift(12));
			TT1 = FF(j,wA,wB,wC).plus(wD).plus(SS2).plus(WY[j]);
			TT2 = GG(j,wE,wF,wG).plus(wH).plus(SS1).plus(W[j]);
			// The registers move along by one position each round, and C and G take rotated copies
			// of B and F.
			wD = wC;
			wC = wB.cycleLeftShift(9);
			wB = wA;
			wA = TT1;
			wH = wG;
			wG = wF.cycleLeftShift(19);
			wF = wE;
			wE = P0(TT2);
		}
		Word[] V1 = new Word[8];
		// Feed-forward: the round result is XORed with the incoming chaining value.
		V1[0] = wA.xor(V[0]);
		V1[1] = wB.xor(V[1]);
		V1[2] = wC.xor(V[2]);
		V1[3] = wD.xor(V[3]);
		V1[4] = wE.xor(V[4]);
		V1[5] = wF.xor(V[5]);
		V1[6] = wG.xor(V[6]);
		V1[7] = wH.xor(V[7]);
		return V1;
	}

    public int doFinal(byte[] out, int outOff) {
    	if(RV !=null){
    		for(int i=0; i<RV.length; i++){
    			byte[] src = RV[i].getBytes();
    			System.arraycopy(src, 0, out, i*4+outOff, 4);
    		} 
    		// Unlike doFinal(), this variant clears the buffered message. It returns the number of
    		// bytes written, 32, or returns 0 and writes nothing when RV was null.
    		reset();
    		return RV.length*4;
    	}else{
    		reset();
    		return 0;
    	}
    	
    }

    public void reset() {
    	RV= InitIV;
    	message.reset();
    }

    /**
     * Single bytes and array slices are copied into a fresh array and go through the same full
     * recomputation.
     */
    public void update(byte in) {
    	byte[] tmp = new byte[1];
    	tmp[0] = in;
		update(tmp);
    }

    public void update(byte[] in, int inOff, int len) {
    	byte[] tmp = new byte[len];
    	System.arraycopy(in, inOff, tmp, 0 , len);
    	update(tmp);
    }
    
}
