/*
 * Paints a ZXing BitMatrix once, in the constructor, into an RGB image with one pixel per cell,
 * set cells black and unset cells white; the result can be taken as it is or encoded through
 * ImageIO to a file or stream.
 */
package com.ralvalor.pmc.qrcode;

import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 将BitMatrix矩阵类转换成图像
 * 
 */
public final class MatrixToImageWriter {

	private static final int BLACK = 0xFF000000;	//点的颜色为#000000方块的背景颜色
	
	private static final int WHITE = 0xFFFFFFFF;	//底色为白色

	private BufferedImage image;

	public MatrixToImageWriter(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// The image is exactly the matrix size, so any scaling must already be in the matrix;
		// TYPE_INT_RGB ignores the alpha byte of the colour constants.
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
			}
		}
	}

	public BufferedImage toBufferedImage() {
		return image;
	}

	/**
	 * 写图片文件<br>*
	 * 
	 * @param imgType
	 *            图片类型
	 * @throws IOException
	 */
	public void writeToFile(ImageType imgType, File file)
			throws IOException {
		// ImageIO.write reports a missing writer for the format by returning false rather than
		// throwing, so that result is turned into an IOException.
		if (!ImageIO.write(image, imgType.getType(), file)) {
			throw new IOException("Could not write an image of format "
					+ imgType.getType() + " to " + file);
		}
	}

	/**
	 * 写图片流
	 * 
	 * @param imgType
	 *            图片类型
	 * @throws IOException
	 */
	public void writeToStream(ImageType imgType, OutputStream stream)
			throws IOException {
		if (!ImageIO.write(image, imgType.getType(), stream)) {
			throw new IOException("Could not write an image of format "
					+ imgType.getType());
		}
	}
}
