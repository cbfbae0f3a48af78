package com.ralvalor.pmc.qrcode;

/**
 * 二维码图片类型
 */
public enum ImageType {
	/**
	 * Each value is handed to ImageIO as the format name, so it must name an available writer.
	 */
	PNG("png"), JPEG("jpeg"), GIF("gif"), BMP("bmp");

	private final String type;

	private ImageType(String type) {
		this.type = type;
	}

	/**
	 * ImageIO的格式名，也用于data URI的媒体类型
	 */
	public String getType() {
		return type;
	}
}
