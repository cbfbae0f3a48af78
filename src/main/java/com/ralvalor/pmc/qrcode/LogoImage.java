/*
 * Loads a logo picture with ImageIO from a path, File or InputStream and keeps it with the size
 * and position used to draw it on a QR image. Width and height start as the picture's own pixel
 * size and can be changed through chained setters, while x and y start at -1. Any load failure,
 * including an unreadable format, is raised as QrCodeException.
 */
package com.ralvalor.pmc.qrcode;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 二维码中的Logo图像
 * 
 */
public class LogoImage {
	private final BufferedImage img;	//logo图片
	
	/**
	 * Only exactly -1 means centring; any other value, negative included, is used as a literal
	 * pixel offset.
	 */
	private int x = -1;	//logo在二维码图片中的x坐标<br>
						//x为-1时，表示水平居中
	
	private int y = -1;	//logo在二维码图片中的y坐标<br>
						//y为-1时，表示竖直居中
	
	private int width;	//logo的宽度
	
	private int height;	//logo的高度
	
	public LogoImage(String logoPath) {
		this(new File(logoPath));
	}

	public LogoImage(File logoPath) {
		// File.length() is 0 for a missing or empty file, so both are rejected here with the
		// null-path message before ImageIO is reached.
		if (logoPath == null || logoPath.length() == 0) {
			throw QrCodeException.get("创建Logo图像错误:Logo路径不能为null");
		}
		try {
			img = ImageIO.read(logoPath);
			// ImageIO.read returns null when no installed reader recognises the data.
			if (img == null) {
				throw QrCodeException.get("创建Logo图像错误:不支持的图片格式");
			}
			this.width = img.getWidth();
			this.height = img.getHeight();
		} catch (IOException e) {
			throw QrCodeException.get("创建Logo图像错误:{0}", e, e.getMessage());
		}
	}

	public LogoImage(InputStream logoStream) {
		if (logoStream == null) {
			throw QrCodeException.get("创建Logo图像错误:Logo不能为null");
		}
		try {
			img = ImageIO.read(logoStream);
			if (img == null) {
				throw QrCodeException.get("创建Logo图像错误:不支持的图片格式");
			}
			this.width = img.getWidth();
			this.height = img.getHeight();
		} catch (IOException e) {
			throw QrCodeException.get("创建Logo图像错误:{0}", e, e.getMessage());
		}
	}

	public Image getImg() {
		return img;
	}

	public int getWidth() {
		return width;
	}

	public LogoImage setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public LogoImage setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

}
