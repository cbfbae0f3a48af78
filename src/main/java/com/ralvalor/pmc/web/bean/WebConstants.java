/*
 * Holds application-wide constants. Many are read once from ApplicationInit.systemProp when the
 * class is first initialised, so later property changes are not seen. A missing key leaves a
 * String null, while a missing or non-numeric pn.timeout or authcode.length makes parseInt throw,
 * and class initialisation fails with it. The rest are fixed instruction names, instruction result
 * statuses, online states and two log enums whose codes are stored explicitly.
 */
package com.ralvalor.pmc.web.bean;

import com.ralvalor.platform.core.ApplicationInit;

public class WebConstants {
    /**
     * CommonAction appends this directly after the root path and before the file name, so any
     * separators must be part of this value.
     */
    public static final String DEFAULT_FILE_DOWNLOAD_PATH = ApplicationInit.systemProp
            .getProperty("download.path");
    // 系统服务端口
    public static final String HTTPS_PORT =  ApplicationInit.systemProp.getProperty("https.port");
    public static final String HTTP_PORT =  ApplicationInit.systemProp.getProperty("http.port");
    public static final String SAFECENTER_URL =  ApplicationInit.systemProp.getProperty("safecenter.url");
    // 定义证书容器
    public static final String CARD_CONTAINER = ApplicationInit.systemProp.getProperty("card.container");

	// 终端系统推送服务APPID
	public static final String PN_APPID = ApplicationInit.systemProp.getProperty("pn.appId");
    // 系统推送服务URL
    public static final String PN_URL = ApplicationInit.systemProp.getProperty("pn.url");
    // 系统推送服务超时时间
    public static final int PN_TIMEOUT = Integer.parseInt(ApplicationInit.systemProp.getProperty("pn.timeout"));

    // 证书类型
    public static final int CA_ALG_RSA = 1;

    /**
     * Pairs with CA_ALG_RSA as the two certificate algorithm codes, 1 and 2.
     */
    public static final int CA_ALG_SM2 = 2;
    
    //系统中照片存放路径
    public static final String PHOTO_PATH = ApplicationInit.systemProp
            .getProperty("photo.path");

    /**指令名称 开始*/
    // 定位
    public static final String INSTRUCTION_CMD_LOCATE = "CMD_LOCATE_REAL_TIME";
    // 锁定
    public static final String INSTRUCTION_CMD_LOCK = "CMD_REMOTE_LOCK";
    // 更换设备(注销)
    public static final String INSTRUCTION_CMD_DEL_DEVICE = "CMD_DEL_DEVICE";
    // 响铃
    public static final String INSTRUCTION_CMD_ALARM = "CMD_ALARM";
    // 修改设备名称
    public static final String INSTRUCTION_CMD_MODIFY_DEVICE_NAME = "CMD_MODIFY_DEVICE_NAME";
    // 修改昵称
    public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_NICKNAME = "CMD_MODIFY_ACCOUNT_NICKNAME";
    // 修改手机号
    public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_PHONE = "CMD_MODIFY_ACCOUNT_PHONE";
    // 修改头像
    public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_HEADIMAGE = "CMD_MODIFY_ACCOUNT_HEADIMAGE";
    // 终端向PMC注册信息
    public static final String INSTRUCTION_CMD_DEVICE_REGISTER = "CMD_DEVICE_REGISTER";
	// 远程拍照指令
	public static final String INSTRUCTION_CMD_PHOTOGRAPH = "CMD_PHOTOGRAPH";
    /**指令名称 结束*/

    /**指令执行结果状态 开始*/
    // 指令不允许发送，如终端在解绑过程中，不可以对usbkey进行远程锁定
    public static final int INSTRUCTION_RESULT_STATUS_DEVICE_NOT_ALLOW_SEND  = -2;
    /**
     * A timeout placed among the result statuses but not one of them; it shares the number 2 with
     * INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED.
     */
    public static final int TERMINAL_BIND_TIMEOUT = 2;
	//ukey解锁等待时长
	public static final int USBKEY_UNLOCK_TIMEOUT = 30;

    // 未发送，如PC下线，未发送指令
    public static final int INSTRUCTION_RESULT_STATUS_NOT_SEND = -1;
    // 已发送，未上报，如PMC接收并将指令发给推送界面，但未上报
    public static final int INSTRUCTION_RESULT_STATUS_NOT_REPORTED = 1;
    // 执行失败，如PMC接收终端上报执行失败
    public static final int INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED = 2;
    // 执行成功，如PMC接收终端上报执行成功
    public static final int INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS = 3;

    /**
     * The status codes defined here are -2, -1, 1, 2, 3 and 7; none has 0 or 4 to 6.
     */
    public static final int INSTRUCTION_RESULT_STATUS_RECEIVED = 7;
    /**指令执行结果状态 结束*/

    // 远程地址
    public static final String REMOTE_IP =  ApplicationInit.systemProp.getProperty("remote.ip");
    /**用户在线状态 开始*/
    // 在线
    public static final int ONLINE_STATE = 1;
    // 离线
    public static final int OFFLINE_STATE = 2;
    /**用户在线状态 结束*/

	//默认的PIN码
    public static final String NEW_KEY = "111111";
    
    /*
     * 验证码session属性
     */
    public static final String SESSION_VERIFY_CODE  = "verify-code";

    
    /**
     * Not final, unlike the constants above, so these can be reassigned at run time;
     * CommonAction.verifyCode reads AUTHCODE_LENGTH as the captcha digit count.
     */
    public static int AUTHCODE_LENGTH = Integer.parseInt(ApplicationInit.systemProp.getProperty("authcode.length"));
    public static String SMS_TEMPID = ApplicationInit.systemProp.getProperty("sms.tempid");
    public static String AUTHCODE_MATCHES = ApplicationInit.systemProp.getProperty("authcode.matches");
    public static String AUTHCODE_TIMEOUT = ApplicationInit.systemProp.getProperty("authcode.timeout");
    public static String MOBILE_REGEX = ApplicationInit.systemProp.getProperty("mobile.regex");
    
    /**
     * PageConfig writes these unquoted into a script, so the property text must be a valid
     * JavaScript value; a missing property prints as null.
     */
    public static String certContainer = ApplicationInit.systemProp.getProperty("cert.container");
    public static String certType = ApplicationInit.systemProp.getProperty("cert.type");
    
    // 日志类型
    public enum ENUM_LOG_TYPE {
		/**
		 * Codes 1 to 5 are fixed by the constructor argument, not by ordinal, so reordering the
		 * constants does not change them.
		 */
		loginLog(1),logoutLog(2),operateLog(3), InstructionLog(4),securityLog(5);
		/**
		 * Public and non-final, so any caller can change a constant's code for the whole JVM.
		 */
		public int value;

		ENUM_LOG_TYPE(int value) {
			this.value = value;
		}
	}
    

	// 日志级别
	public enum ENUM_LOG_LEVEL {
		/**
		 * Codes are 1 to 5 in declaration order, which puts trace at 5, above error at 4.
		 */
		debug(1), info(2), warn(3), error(4), trace(5);
		public int value;

		ENUM_LOG_LEVEL(int value) {
			this.value = value;
		}
	}
}
