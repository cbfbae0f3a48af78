/*
 * Routes file uploads and downloads to one of two storage backends, chosen by the upload.type
 * entry read from system.properties when the object is built. The value "fastdfs" hands work to
 * the fastdfs-package FileUploadUtil. The value "fileagent" hands it to the util-package
 * FileUploadUtil, created with sender "everyone". Any other or empty value makes every transfer
 * method return null. For fileagent, upload shortens the agent's download URL to a "fileId/length"
 * path, and both download methods expect exactly that path back.
 */
package com.ralvalor.pmc.upload;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.pmc.fastdfs.FileUploadUtil;
import com.ralvalor.pmc.util.EncryptUtils;
import com.ralvalor.pmc.web.bean.UploadResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFactory {
    private static final Logger logger = LoggerFactory.getLogger(UploadFactory.class);

    /**
     * Backend selector, compared case-insensitively with "fastdfs" and "fileagent" and fixed for
     * the life of the instance.
     */
    private String uploadType;

    public static UploadFactory getInstance() throws IOException {
        return new UploadFactory();
    }

    public UploadFactory()  throws IOException {
        Prop prop = PropKit.use("system.properties");
        uploadType = prop.get("upload.type");
    }

    /**
     * Returns the stored file's path, or null when the backend reports failure, throws, or
     * uploadType matches neither backend. Backend exceptions are caught, logged and turned into
     * null, so callers see null rather than an exception.
     */
    public String upload(byte[] data, String fileName) throws Exception {

        if (StringUtils.isNotEmpty(uploadType)) {
            try {
                String avatarFilePath = null;

                if ("fastdfs".equalsIgnoreCase(uploadType)) {
                    //fileId
                    return FileUploadUtil.getInstance().upload(data, fileName);
                } else if ("fileagent".equalsIgnoreCase(uploadType)) {
                    // The suffix is the text after the last dot, e.g. "a.b.png" gives "png". With
                    // no dot, lastIndexOf returns -1 and the whole name becomes the suffix.
                    int dot = fileName.lastIndexOf('.');
                    String suffix = fileName.substring(dot+1);
                    UploadResult avatarUploadResult = com.ralvalor.pmc.util.FileUploadUtil.getInstance("everyone").upload(suffix, data);

                    // 更新上传文件路径
                    if (avatarUploadResult == null || !avatarUploadResult.getStatus().equals("00")) {
                        // A missing result or any status other than "00" counts as failure. A null
                        // status throws inside the try and also ends as null.
                        return null;
                    }

                    avatarFilePath = (String) avatarUploadResult.getInfo();
                    String[] avatarFilePathArray = avatarFilePath.split("/");
                    avatarFilePath = avatarFilePathArray[5] + "/" + avatarFilePathArray[6];
                    return avatarFilePath;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }

        return null;
    }

    /**
     * Same backend dispatch and result shape as the byte-array upload, but takes Base64 data and a
     * suffix given directly.
     */
    public String upload(String suffix, String imgBase64) throws Exception {

        if (StringUtils.isNotEmpty(uploadType)) {
            try {
                String avatarFilePath = null;

                if ("fastdfs".equalsIgnoreCase(uploadType)) {
                    //fileId
                    return FileUploadUtil.getInstance().upload(suffix, imgBase64);
                } else if ("fileagent".equalsIgnoreCase(uploadType)) {
                    UploadResult avatarUploadResult = com.ralvalor.pmc.util.FileUploadUtil.getInstance("everyone").upload(suffix, imgBase64);

                    // 更新上传文件路径
                    if (avatarUploadResult == null || !avatarUploadResult.getStatus().equals("00")) {
                        return null;
                    }

                    avatarFilePath = (String) avatarUploadResult.getInfo();
                    String[] avatarFilePathArray = avatarFilePath.split("/");
                    avatarFilePath = avatarFilePathArray[5] + "/" + avatarFilePathArray[6];
                    return avatarFilePath;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the file as Base64. For fileagent the path must be the "fileId/length" string
     * produced by upload; a path without "/" fails on thumbnailPath[1], is logged and gives null.
     */
    public String download(String filePath, String suffix) throws Exception {

        if (StringUtils.isNotEmpty(uploadType)) {
            try {
                // 下载文件并转为base64
                if ("fastdfs".equalsIgnoreCase(uploadType)) {
                    //fileId
                    String file_base64 = FileUploadUtil.getInstance().download(filePath, suffix);
                    return file_base64;
                } else if ("fileagent".equalsIgnoreCase(uploadType)) {
                    String[] thumbnailPath = filePath.split("/");
                    String file_base64 = com.ralvalor.pmc.util.FileUploadUtil.getInstance("everyone").download(thumbnailPath[0], thumbnailPath[1], suffix);
                    return file_base64;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Byte-array variant of download, with the same path rule and the same null result on failure
     * or an unknown backend.
     */
    public byte[] download(String filePath) {
        if (StringUtils.isNotEmpty(uploadType)) {
            try {
                // 下载文件
                if ("fastdfs".equalsIgnoreCase(uploadType)) {
                    //fileId
                    return FileUploadUtil.getInstance().download(filePath);
                } else if ("fileagent".equalsIgnoreCase(uploadType)) {
                    String[] thumbnailPath = filePath.split("/");
                    return com.ralvalor.pmc.util.FileUploadUtil.getInstance("everyone").download(thumbnailPath[0], thumbnailPath[1]);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    //摘要获取
    public String getSummary(String base64Datas, String suffix) throws NoSuchAlgorithmException {
        // Name made of the SM3-based digest of the data, a dot and the suffix, e.g. ten upper-case
        // hex characters followed by ".png".
        return EncryptUtils.generateDigest(base64Datas, "SM3") + "." + suffix;
    }

}
