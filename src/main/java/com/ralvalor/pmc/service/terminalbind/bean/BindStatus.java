/*
 * Maps each state of a bind request to a fixed integer code.
 */
package com.ralvalor.pmc.service.terminalbind.bean;

public enum BindStatus {
    /**
     *未处理
     */
    unProcess(1),
    /**
     * 同意
     */
    agree(2),
    /**
     * 拒绝
     */
    refuse(3),
    /**
     * 已经过期
     */
    timeout(4);

    /**
     * Codes run 1 to 4 in declaration order, one per constant.
     */
    private int value;

    private BindStatus(int value) {
        this.value = value;
    }

    /**
     * 获取值
     * @return 值
     */
    public int getValue() {
        return value;
    }

}
