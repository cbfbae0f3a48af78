package com.ralvalor.pmc.fastdfs;

import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.pmc.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient1;

/**
 * FastDFS存取文件（upload.type为fastdfs时），文件标识为FastDFS的fileId；
 * 跟踪服务器由fastdfs.tracker_servers配置
 */
public class FileUploadUtil {
    private static FileUploadUtil instance;

    private FileUploadUtil() throws Exception {
        Properties props = new Properties();
        props.setProperty(ClientGlobal.PROP_KEY_TRACKER_SERVERS,
                PropKit.use("system.properties").get("fastdfs.tracker_servers"));
        // Sets process-wide FastDFS client settings, so this tracker list applies to every FastDFS
        // client in the JVM.
        ClientGlobal.initByProperties(props);
    }

    /**
     * Created once on first use. The method is synchronized so two first callers cannot both
     * initialise the FastDFS settings. If the constructor throws, instance stays null and the next
     * call retries.
     */
    public static synchronized FileUploadUtil getInstance() throws Exception {
        if (instance == null) {
            instance = new FileUploadUtil();
        }
        return instance;
    }

    /** 不带跟踪服务器连接：每次存取时由TrackerClient打开并关闭连接 */
    private StorageClient1 client() throws Exception {
        return new StorageClient1(null, null);
    }

    /** 上传文件，扩展名取自文件名 */
    public String upload(byte[] data, String fileName) throws Exception {
        // A file name without an extension is uploaded with an empty extension.
        return client().upload_file1(data, FilenameUtils.getExtension(fileName), null);
    }

    /** 上传base64编码的图片 */
    public String upload(String suffix, String imgBase64) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageUtil.read(imgBase64).transferTo(suffix, image);
        return client().upload_file1(image.toByteArray(), suffix, null);
    }

    public byte[] download(String fileId) throws Exception {
        return client().download_file1(fileId);
    }

    /** 下载图片并编码为base64 */
    public String download(String fileId, String suffix) throws Exception {
        return ImageUtil.read(download(fileId)).toBase64(suffix);
    }
}
