package com.ralvalor.pmc.pnClient.bean;

/**
 * 推送消息类型，浏览器端processMessage据此处理消息
 */
public enum PushModel {
	/**
	 * Constant names are sent as message titles, so renaming one changes what clients receive.
	 */
	USBKeyUnlock, USBKeyBind, exitLogin, phoneAuth, confirmRegistDevice, updateNickname, updateHeadImage, updatePhone
}
