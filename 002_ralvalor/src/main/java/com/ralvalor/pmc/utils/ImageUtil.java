package com.ralvalor.pmc.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * 图片读取与格式转换
 */
public class ImageUtil {
    private final BufferedImage image;

    private ImageUtil(BufferedImage image) throws IOException {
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
     * 从输入流读取图片
     */
    public static ImageUtil read(InputStream input) throws IOException {
        try (InputStream in = input) {
            return new ImageUtil(ImageIO.read(in));
        }
    }

    /**
     * 按指定格式（png、jpeg等）编码为base64
     */
    public String toBase64(String formatName) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (!ImageIO.write(image, formatName, output)) {
            throw new IOException("不支持的图片格式" + formatName);
        }
        return Base64.encodeBase64String(output.toByteArray());
    }

    /**
     * 按指定格式（png、jpg等）写入文件
     */
    public void transferTo(String formatName, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录" + dir);
        }
        if (!ImageIO.write(image, formatName, file)) {
            throw new IOException("不支持的图片格式" + formatName);
        }
    }
}
