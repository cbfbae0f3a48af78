package com.ralvalor.pmc.util;

/**
 * 摘要父类
 */
abstract class BaseDigest {


    private int digestSize;

    /**
     * Accumulates input into the pending message; no result is produced until doFinal() is called.
     */
    abstract void update(byte[] input);


    /**
     * 摘要并重置之前用update()增加的消息利用填充或其它办法做结尾 ，摘要处理结束后，摘要对象就被重置
     *
     * @return 摘要.
     */
    abstract byte doFinal()[];


    /**
     * 返回摘要后的字节长度
     *
     * @return 摘要后的字节长度
     */
    public int getDigestSize() {
        return digestSize;
    }
}
