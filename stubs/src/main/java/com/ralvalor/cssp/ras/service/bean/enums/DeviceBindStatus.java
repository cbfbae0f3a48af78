// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): the outcome of binding a device to an account.
package com.ralvalor.cssp.ras.service.bean.enums;

public enum DeviceBindStatus {
    SUCCESS(0, "绑定成功"),
    ACCOUNT_NOT_EXIST(1, "帐号不存在"),
    PASSWORD_VALIDATE(2, "密码错误"),
    DEVICE_NOT_EXIST(3, "设备不存在"),
    CARD_NOT_EXIST(4, "卡未初始化"),
    CARD_SN_NOT_ACCORD(5, "卡号与证书序列号不匹配"),
    CERT_FREEZE(6, "证书已冻结"),
    CERT_REVOKED(7, "证书已吊销"),
    DEVICE_REGISTED(8, "设备已注册帐号"),
    CARD_REGISTED(9, "卡已注册帐号");

    public final int code;
    public final String msg;

    DeviceBindStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
