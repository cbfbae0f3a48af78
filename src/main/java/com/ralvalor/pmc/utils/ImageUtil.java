package com.ralvalor.pmc.utils;

import com.ralvalor.pmc.qrcode.ImageType;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 图片读取与格式转换
 */
public class ImageUtil {
    private BufferedImage image;

    private ImageUtil(BufferedImage image) throws IOException {
        // ImageIO.read returns null when no reader recognises the data, so every factory fails
        // here with an IOException.
        if (image == null) {
            throw new IOException("不支持的图片格式");
        }
        this.image = image;
    }

    /**
     * 读取base64编码的图片
     */
    public static ImageUtil read(String base64) throws IOException {
        return new ImageUtil(ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(base64))));
    }

    /**
     * 读取图片数据
     */
    public static ImageUtil read(byte[] bytes) throws IOException {
        return new ImageUtil(ImageIO.read(new ByteArrayInputStream(bytes)));
    }

    /**
     * 从输入流读取图片
     */
    public static ImageUtil read(InputStream input) throws IOException {
        // The caller's stream is closed here.
        try (InputStream in = input) {
            return new ImageUtil(ImageIO.read(in));
        }
    }

    /**
     * 读取图片文件
     */
    public static ImageUtil read(File file) throws IOException {
        return new ImageUtil(ImageIO.read(file));
    }

    /**
     * 图片数据的格式（png、jpeg、gif、bmp）
     */
    public ImageType getMediaType(byte[] bytes) throws IOException {
        // The format is detected from the given bytes, not from the loaded image. The reader's
        // format name is uppercased to match an ImageType constant, and a name with no constant
        // throws IllegalArgumentException.
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                throw new IOException("不支持的图片格式");
            }
            return ImageType.valueOf(readers.next().getFormatName().toUpperCase());
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * 截取以(x, y)为左上角、宽width、高height的区域
     */
    public ImageUtil abscut(int x, int y, int width, int height) {
        // Replaces the current image. The region must lie inside the current bounds, or
        // getSubimage throws RasterFormatException.
        image = image.getSubimage(x, y, width, height);
        return this;
    }

    /**
     * 缩放到width×height；keepRatio为true时按原宽高比缩放到其中较小的一边
     */
    public ImageUtil resize(int width, int height, boolean keepRatio) {
        if (keepRatio) {
            // The smaller scale factor is used so the result fits both limits, e.g. 400×200 into
            // 210×210 gives ratio 0.525 and a 210×105 result.
            double ratio = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
            width = (int) Math.round(image.getWidth() * ratio);
            height = (int) Math.round(image.getHeight() * ratio);
        }
        // TYPE_INT_RGB has no alpha channel, so any transparency is lost in the result.
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = resized.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        image = resized;
        return this;
    }

    /**
     * 按指定格式写入输出流
     */
    public void transferTo(String formatName, OutputStream output) throws IOException {
        // ImageIO.write returns false when no writer exists for the format name.
        if (!ImageIO.write(image, formatName, output)) {
            throw new IOException("不支持的图片格式" + formatName);
        }
    }

    /**
     * 按指定格式（png、jpeg等）编码为base64
     */
    public String toBase64(String formatName) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        transferTo(formatName, output);
        return Base64.encodeBase64String(output.toByteArray());
    }

    /**
     * 按指定格式（png、jpg等）写入文件
     */
    public void transferTo(String formatName, File file) throws IOException {
        File dir = file.getParentFile();
        // Missing parent directories are created first; a file without a parent path skips this.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录" + dir);
        }
        try (OutputStream output = new FileOutputStream(file)) {
            transferTo(formatName, output);
        }
    }
}
