// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of a registration by mobile number.
package com.ralvalor.cssp.ras.service.bean.enums;

public enum RegistMobileStatus {
    SUCCESS(0, "注册成功"),
    MOBILE_EXIST(1, "手机号已注册"),
    CARD_NOT_EXIST(2, "卡未初始化"),
    DEVICE_NOT_EXIST(3, "设备不存在"),
    CARD_REGISTED(4, "卡已注册帐号"),
    DEVICE_REGISTED(5, "设备已注册帐号"),
    CARD_SN_NOT_ACCORD(6, "卡号与证书序列号不匹配"),
    CERT_FREEZE(7, "证书已冻结"),
    CERT_REVOKED(8, "证书已吊销");

    public final int code;
    public final String msg;

    RegistMobileStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
