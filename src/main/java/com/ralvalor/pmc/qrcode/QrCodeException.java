package com.ralvalor.pmc.qrcode;

import java.text.MessageFormat;

/**
 * 生成或解析二维码错误
 */
public class QrCodeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private QrCodeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is used verbatim, so braces in it are kept as written.
	 */
	public static QrCodeException get(String message) {
		return new QrCodeException(message, null);
	}

	/**
	 * @param pattern 消息格式，{0}起的参数由args填入
	 */
	public static QrCodeException get(String pattern, Throwable cause, Object... args) {
		// MessageFormat treats single quotes as escapes; "错误:{0}" with "boom" gives "错误:boom", and
		// a null argument prints as "null".
		return new QrCodeException(MessageFormat.format(pattern, args), cause);
	}
}
