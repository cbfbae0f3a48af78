package com.ralvalor.pmc.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 二维码工具类<br>
 * 用于生成二维码和解析二维码<br>
 * 本类是zxing的封装<br>
 * 
 */
public final class QrCodeUtil{
	
	/**
	 * Static utility only.
	 */
	private QrCodeUtil() {
	}
	
	/**
	 * 生成默认尺寸的二维码图片（PNG格式）<br>
	 * 生成二维码图片的文件路径由path指定
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 */
	public static void encodeQRCode(String content, String imgPath) {
		// Default size 7 gives a 142x142 image (70 + 12 * 6).
		encodeQRCode(content, imgPath, ImageType.PNG, 7);
	}

	/**
	 * 生成默认尺寸的二维码图片（PNG格式）
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 */
	public static void encodeQRCode(String content, OutputStream output) {
		encodeQRCode(content, output, ImageType.PNG, 7);
	}
	
	/**
	 * 生成默认尺寸的二维码图片<br>
	 * 生成二维码图片的文件路径由path指定<br>
	 * 二维码的面积是正方形<br>
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param imgType	生成二维码图片的图片类型
	 */
	public static void encodeQRCode(String content, String imgPath, ImageType imgType) {
		encodeQRCode(content, imgPath, imgType, 7);
	}
	
	/**
	 * 生成默认尺寸的二维码图片<br>
	 * 二维码的面积是正方形<br>
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 * @param imgType	生成二维码图片的图片类型
	 */
	public static void encodeQRCode(String content, OutputStream output, ImageType imgType) {
		encodeQRCode(content, output, imgType, 7);
	}
	
	/**
	 * 生成PNG格式的二维码图片<br>
	 * 第3个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * 生成二维码图片的文件路径由path指定<br>
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content, String imgPath, int size) {
		encodeQRCode(content, imgPath, ImageType.PNG, size);
	}
	
	/**
	 * 生成PNG格式的二维码图片<br>
	 * 第3个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * @param content	二维码内容
	 * @param output	二维码图像的输出流
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content, OutputStream output, int size) {
		encodeQRCode(content, output, ImageType.PNG, size);
	}
	
	/**
	 * 生成二维码图片<br>
	 * 第4个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * 生成二维码图片的文件路径由path指定<br>
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param imgType	生成二维码图片的图片类型
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content,  String imgPath, ImageType imgType, int size) {
		writeImage(encodeQRCodeCommon(content, imgType, size), imgType, new File(imgPath));
	}
	
	/**
	 * 生成二维码图片<br>
	 * 第4个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * @param content	二维码内容
	 * @param output	二维码图像流
	 * @param imgType	生成二维码图片的图片类型
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content, OutputStream output, ImageType imgType, int size) {
		writeImage(encodeQRCodeCommon(content, imgType, size), imgType, output);
	}
	
	/**
	 * 生成带图片的二维码图片<br>
	 * 生成二维码图片的文件路径由path指定
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 */
	public static void encodeQRCode(String content, String imgPath, LogoImage logoImage) {
		encodeQRCode(content, imgPath, ImageType.PNG, 7, logoImage);
	}

	/**
	 * 生成带图片的二维码图片
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 */
	public static void encodeQRCode(String content, OutputStream output, LogoImage logoImage) {
		encodeQRCode(content, output, ImageType.PNG, 7, logoImage);
	}
	
	/**
	 * 生成带图片的二维码图片<br>
	 * 第3个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * 生成二维码图片的文件路径由path指定
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param size	二维码图片尺寸
	 */
	public static void encodeQRCode(String content, String imgPath, int size, LogoImage logoImage) {
		encodeQRCode(content, imgPath, ImageType.PNG, size, logoImage);
	}

	/**
	 * 生成带图片的二维码图片<br>
	 * 第3个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 * @param size	二维码图片尺寸
	 */
	public static void encodeQRCode(String content, OutputStream output, int size, LogoImage logoImage) {
		encodeQRCode(content, output, ImageType.PNG, size, logoImage);
	}
	
	/**
	 * 生成带图片的二维码图片<br>
	 * 生成二维码图片的文件路径由path指定
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param imgType	生成二维码图片的图片类型
	 */
	public static void encodeQRCode(String content, String imgPath, ImageType imgType, LogoImage logoImage) {
		encodeQRCode(content, imgPath, imgType, 7, logoImage);
	}

	/**
	 * 生成带图片的二维码图片
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 * @param imgType	生成二维码图片的图片类型
	 */
	public static void encodeQRCode(String content, OutputStream output, ImageType imgType, LogoImage logoImage) {
		encodeQRCode(content, output, imgType, 7, logoImage);
	}
	
	/**
	 * 生成带图片的二维码图片<br>
	 * 第4个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * 生成二维码图片的文件路径由path指定
	 * @param content	二维码内容
	 * @param imgPath	生成二维码图片文件路径
	 * @param imgType	生成二维码图片的图片类型
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content, String imgPath,
			ImageType imgType, int size, LogoImage logoImage) {
		// A null logoImage is only noticed while drawing, where it surfaces as QrCodeException.
		DrawCallback callback = getDrawCallback(logoImage);
		writeImage(encodeQRCodeCommon(content, imgType, size, callback), imgType, new File(imgPath));
	}

	/**
	 * 生成带图片的二维码图片<br>
	 * 第4个参数用于指定生成的二维码图片尺寸<br>
	 * 如size=1，则生成的二维码图片面积为<code>70X70</code><br>
	 * 每增加一个size，则二维码图片的面积长和宽都增加12px<br>
	 * 如size=2，则生成的二维码图片面积为<code>82X82</code><br>
	 * @param content	二维码内容
	 * @param output	二维码图像输出流
	 * @param imgType	生成二维码图片的图片类型
	 * @param size	生成二维码图片的尺寸
	 */
	public static void encodeQRCode(String content, OutputStream output,
			ImageType imgType, int size, LogoImage logoImage) {
		DrawCallback callback = getDrawCallback(logoImage);
		writeImage(encodeQRCodeCommon(content, imgType, size, callback), imgType, output);
	}
	
	/**
	 * 生产二维码图片<br>
	 * 二维码的面积是正方形
	 * @param content	二维码内容
	 * @param imgType	二维码图片类型
	 * @param size	二维码图片尺寸
	 * @return
	 */
	private static BufferedImage encodeQRCodeCommon(String content, ImageType imgType, int size) {
		return encodeQRCodeCommon(content, imgType, size, null);
	}
	
	/**
	 * 生产二维码图片<br>
	 * 二维码的面积是正方形
	 * @param content	二维码内容
	 * @param imgType	二维码图片类型
	 * @param size	二维码图片尺寸
	 * @return
	 */
	private static BufferedImage encodeQRCodeCommon(String content, ImageType imgType, int size, DrawCallback callback) {
		// This check is outside the try, so its exception reaches the caller without being
		// rewrapped.
		if (content == null || content.length() == 0) {
			throw QrCodeException.get("二维码内容不能为空");
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");	//设置字符编码<br>
															//若不指定编码则缺省为iso-8859-1<br>
															//二维码中的中英文将出现乱码<br>
		hints.put(EncodeHintType.MARGIN, 0);	//设置空白宽度
		hints.put(EncodeHintType.AZTEC_LAYERS, 0);
		hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);	//正方形二维码
		try {
			//二维码图像尺寸
			int imgSize = 70 + 12 * (size - 1);
			// imgSize is the requested side: size 1 gives 70, size 7 gives 142. A negative side,
			// e.g. size -5 giving -2, is rejected by encode and rewrapped. zxing may return a
			// larger matrix when the content needs more modules.
			MultiFormatWriter writer = new MultiFormatWriter();
			//生成二维码矩阵图
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, imgSize, imgSize, hints);
			MatrixToImageWriter imgWriter = new MatrixToImageWriter(matrix);
			//生成二维码图片
			BufferedImage bufImg = imgWriter.toBufferedImage();
			// The logo is painted over the finished code and hides the modules beneath it, so
			// whether the result still decodes depends on the logo's size.
			if (callback != null) {
				Graphics gs = bufImg.getGraphics();
				callback.dodrawImage(bufImg, gs);
				// A Graphics is created only when there is a callback and is released right after
				// drawing.
				gs.dispose();
			}
			bufImg.flush();
			return bufImg;
		} catch (Exception e) {
			// Every encoding failure, including zxing's own exceptions, is rewrapped with its
			// message.
			throw QrCodeException.get("生成二维码错误:{0}", e, e.getMessage());
		}
	}
	
	/**
	 * 解析二维码图片
	 * @param imagePath	二维码图片路径
	 */
	public static String decodeQRCode(String imagePath) {
		try {
			// ImageIO.read gives null for an unrecognized format; the null reaches the decoder and
			// comes back as QrCodeException.
			BufferedImage bufferImg = ImageIO.read(new File(imagePath));
			return decodeQRCode(bufferImg);
		} catch (IOException e) {
			throw QrCodeException.get("解析二维码错误:{0}", e, e.getMessage());
		}
	}
	
	/**
	 * 解析二维码图片
	 * @param input	二维码图片输入流
	 */
	public static String decodeQRCode(InputStream input) {
		try {
			// ImageIO.read does not close the stream; closing it stays with the caller.
			BufferedImage bufferImg = ImageIO.read(input);
			return decodeQRCode(bufferImg);
		} catch (IOException e) {
			throw QrCodeException.get("解析二维码错误:{0}", e, e.getMessage());
		}
	}

	/**
	 * 解析二维码图片
	 * @param file	二维码图片文件
	 */
	public static String decodeQRCode(File file) {
		try {
			BufferedImage bufferImg = ImageIO.read(file);
			return decodeQRCode(bufferImg);
		} catch (IOException e) {
			throw QrCodeException.get("解析二维码错误:{0}", e, e.getMessage());
		}
	}
	
	/**
	 * 解析二维码图片
	 * @param bufferImg
	 * @return
	 */
	private static String decodeQRCode(BufferedImage bufferImg) {
		String contents = null;
		MultiFormatReader formatReader = new MultiFormatReader();
		try {
			// MultiFormatReader tries every format it supports, so barcodes other than QR codes
			// also decode here.
			LuminanceSource source = new BufferedImageLuminanceSource(bufferImg);
			Binarizer binarizer = new HybridBinarizer(source);
			BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
			Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");	//设置字符编码<br>
																//若不指定编码则缺省为iso-8859-1<br>
																//二维码中的中英文将出现乱码<br>
			Result result = formatReader.decode(binaryBitmap, hints);					
			contents = result.toString();			
			System.out.println("barcode encoding format :\t "
					+ result.getBarcodeFormat());
			return contents;
		} catch (Exception e) {
			throw QrCodeException.get("解析二维码错误:{0}", e, e.getMessage());
		}
	}
	
	/**
	 * 将二维码图片流写入输出流
	 * @param bufImg	二维码图片流
	 * @param imgType	图片类型
	 * @param output	输出流
	 */
	private static void writeImage(RenderedImage bufImg, ImageType imgType, OutputStream output) {
		try {
			// ImageIO.write reports an unknown format by returning false rather than throwing, so
			// that case raises nothing here. The stream is left open.
			ImageIO.write(bufImg, imgType.getType(), output);
		} catch (Exception e) {
			throw QrCodeException.get("生成二维码错误:{0}", e, e.getMessage());
		}
	}
	
	/**
	 * 将二维码图片流写入文件
	 * @param bufImg	二维码图片流
	 * @param imgType	图片类型
	 * @param file	二维码图片文件
	 */
	private static void writeImage(RenderedImage bufImg, ImageType imgType, File file) {
		try {
			ImageIO.write(bufImg, imgType.getType(), file);
		} catch (Exception e) {
			throw QrCodeException.get("生成二维码错误:{0}", e, e.getMessage());
		}
	}
	
	
	/**
	 * Builds the callback that paints the logo onto a rendered code image.
	 */
	private static DrawCallback getDrawCallback(final LogoImage logoImage) {
		return new DrawCallback() {
			
			@Override
			public void dodrawImage(BufferedImage bufImg, Graphics gs) {
				// The bounds test uses the raw x and y, so -1 is compared as a coordinate before
				// centering. A logo lying wholly outside the image is not drawn.
				if (logoImage.getX() > bufImg.getWidth() || logoImage.getY() > bufImg.getHeight()
						|| (logoImage.getX() + logoImage.getWidth() <= 0) || (logoImage.getY() + logoImage.getHeight() <= 0)) {
					return;
				}
				// Centering example: a 142 px image with a 40 px logo gives (142 - 40) / 2 = 51.
				int x = logoImage.getX() == -1 ? (bufImg.getWidth() - logoImage.getWidth()) / 2 : logoImage.getX();
				int y = logoImage.getY() == -1 ? (bufImg.getHeight() - logoImage.getHeight()) / 2 : logoImage.getY();
				// The logo is scaled to its width and height. A null observer is enough because a
				// BufferedImage is already fully loaded.
				gs.drawImage(logoImage.getImg(), x, y,
						logoImage.getWidth(), logoImage.getHeight(), null);			
			}
		};
	}
	
	
	/**
	 * Hook that runs on the rendered image before it is flushed and returned.
	 */
	private interface DrawCallback {
		void dodrawImage(BufferedImage bufImg, Graphics gs);
	}
	
}
