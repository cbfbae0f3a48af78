/*
 * Client for an HTTP file agent whose settings come from the fileagent entries of
 * system.properties. The constructor builds one JSON request from the credentials, the sender and
 * a fixed receiver. Every upload first posts this request through checkUrl to learn an upload URL
 * and a download URL. It then posts the bytes with an XML header describing the file and reads the
 * result code from an XML response header. download sends a GET to the configured downloadUrl with
 * fileId and length in an XML header, and the Base64 overloads convert through ImageUtil around
 * the byte-array calls.
 */
package com.ralvalor.pmc.util;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.utils.ImageUtil;
import com.ralvalor.pmc.web.bean.CommonParas;
import com.ralvalor.pmc.web.bean.FileInfo;
import com.ralvalor.pmc.web.bean.FileRequestBean;
import com.ralvalor.pmc.web.bean.QueryUrlReqBean;
import com.ralvalor.pmc.web.bean.ResponseUrlBean;
import com.ralvalor.pmc.web.bean.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class FileUploadUtil {

    private String serverUrl;       // 服务器地址

    private String downloadUrl;     // 下载url

    private String uploadVersion;   // 上传版本

    private String sender;          // 发送方

    /**
     * Built once in the constructor and resent unchanged on every checkUrl call.
     */
    private FileRequestBean fileRequest;    // 请求参数



    private static final String RECEIVER = "everyone";

    /**
     * Offset sent with each upload, so the whole array goes in one request.
     */
    private static final String STARTPOS = "0";

    // 文件类型
    public static final String AVATAR_TYPE_HEADIMG = "_headimg";

    public static final String AVATAR_TYPE_THUMBNAIL = "_thumbnail";

    // 协议版本
    public static final String VERSION_TERMINAL = "20130327";

    // 状态码(响应)
    public static final String REQ_TYPE_SUCCESS = "00";

    public static final String REQ_TYPE_FAILURE = "-1";

    public static final String REQ_TYPE_FORMAT_ERROR = "01";

    public static final String REQ_TYPE_TIME_OUT = "02";

    public static final String REQ_TYPE_LINK_ERROR = "03";

    public static final String REQ_TYPE_UNKNOWN = "04";

    public static final String REQ_TYPE_NO_RECORD = "05";

    public static final String REQ_TYPE_VERSION_ERROR = "06";

    public static final String REQ_TYPE_COMMON_ERROR = "07";

    public static final String REQ_TYPE_PARAMS_ERROR = "08";

    public static final String REQ_TYPE_NO_POWER = "09";



    /** 构造函数，准备获取上传url的请求参数
     *
     * @param sender    当前UAP
     */
    public FileUploadUtil(String sender) {

        this.sender = sender;

        Prop prop = PropKit.use("system.properties");

        serverUrl = prop.get("fileagent.url");

        uploadVersion = prop.get("fileagent.uploadVersion");

        downloadUrl = prop.get("fileagent.downloadUrl");

        // 公共参数
        CommonParas commParas = new CommonParas();
        commParas.setUserName(prop.get("fileagent.username"));
        commParas.setVersion(prop.get("fileagent.version"));
        commParas.setPassword(prop.get("fileagent.password"));

        // 获取请求路径
        QueryUrlReqBean urlReq = new QueryUrlReqBean();
        urlReq.setSender(sender);
        urlReq.setReceiver(RECEIVER);

        fileRequest = new FileRequestBean();
        fileRequest.setCommonParas(commParas);

        // The request carries only credentials, action, sender and receiver, which the agent needs
        // to issue URLs; no file data goes into it.
        fileRequest.setAction(prop.get("fileagent.action"));
        fileRequest.setReqData(urlReq);
    }


    public static FileUploadUtil getInstance(String sender) {
        return new FileUploadUtil(sender);
    }

    /**
     * Returns the given instance when it is non-null, ignoring sender; otherwise builds a new one.
     */
    public static FileUploadUtil getInstance(String sender, FileUploadUtil fileUpload) {
        if (fileUpload == null)
            return getInstance(sender);
        return fileUpload;
    }

    /**
     * 校验获得响应
     *
     * @return
     * @throws JSONException
     */
    private ResponseUrlBean checkUrl() throws JSONException {
        // Posts the request as JSON bytes and maps the JSON reply onto ResponseUrlBean, whose
        // upload and download URLs drive upload.
        ResponseWrap responseUrl = HttpUtils.post(serverUrl)
                .setParameter(JSONUtil.toJSONString(fileRequest).getBytes()).execute();

        // 获取响应数据
        String content = responseUrl.getString();

        return (ResponseUrlBean) JSONUtil.toSimpleJavaBean(content, ResponseUrlBean.class);
    }



    /**
     * 文件上传
     *
     * @param suffix
     * @param byteArray
     */
    public UploadResult upload(String suffix, byte[] byteArray) throws JSONException, DocumentException {
        UploadResult result = new UploadResult();
        // 上传https
        ResponseUrlBean checkResponse = checkUrl();
        // The file id is the last path segment of this URL, e.g. ".../up/abc123" gives "abc123",
        // and it travels in the XML header rather than in the post URL.
        String uploadHttpsUrl = checkResponse.getRespData().getUploadUrl();

        // 重新获取http uploadurl
        String fileId = uploadHttpsUrl.substring(uploadHttpsUrl.lastIndexOf("/") + 1);
        String uploadHttpUrl = getHttpUrl(uploadHttpsUrl);

        // 准备通讯数据
        FileInfo thumbnailFileInfo = new FileInfo();
        thumbnailFileInfo.setFileId(fileId);
        thumbnailFileInfo.setFileLength(byteArray.length + "");
        thumbnailFileInfo.setFileType("." + suffix);
        thumbnailFileInfo.setSender(sender);
        thumbnailFileInfo.setStartPos(STARTPOS);
        thumbnailFileInfo.setVersion(uploadVersion);

        // 设置请求参数
        ResponseWrap response = HttpUtils.post(uploadHttpUrl)
                .addHeader("xmlData", thumbnailFileInfo.getXmlFormat())
                .setParameter(byteArray).execute();

        // 获取响应码（禁止DOCTYPE，防止外部实体注入）
        String responseStr  = response.getHeaders("xmlData")[0].getValue();
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            // A parser that rejects the feature stops the upload with a DocumentException instead
            // of reading the response with DOCTYPE allowed.
            throw new DocumentException(e);
        }
        Document document = reader.read(new StringReader(responseStr));
        Element node = document.getRootElement();
        // A response without the xmlData header or a Code element raises a runtime exception here
        // rather than giving a failure status.
        String resCode = node.element("Code").getText();

        // 获取下载路径
        if (StringUtils.isNotBlank(resCode) && resCode.equals(REQ_TYPE_SUCCESS)) {
            // Only "00" counts as success. info then becomes the rewritten download URL plus
            // "/fileId/length", e.g. ".../agent/dl/abc123/2048", which UploadFactory cuts down to
            // "abc123/2048".
            result.setStatus(resCode);  // 成功返回码
            // 文件下载路径+fileid+filelength（获取文件时，必填）
            result.setInfo(getHttpUrl(checkResponse.getRespData().getDownloadUrl()) + "/" + fileId + "/" + byteArray.length);
        } else {
            // On any other code only the status is set and info stays unset.
            result.setStatus(resCode);
        }

        return result;
    }



    /**
     * 文件下载
     *
     * @param fileId
     * @param fileLength
     * @throws IOException
     */
    public byte[] download(String fileId, String fileLength) throws IOException {

        // 头像下载需要重新定义数据
        FileInfo thumbnailFileInfo = new FileInfo();
        thumbnailFileInfo.setFileId(fileId);
        thumbnailFileInfo.setFileLength(fileLength + "");
        thumbnailFileInfo.setVersion(uploadVersion);

        // 设置请求参数
        ResponseWrap response = HttpUtils.get(downloadUrl).addHeader("xmlData", thumbnailFileInfo.getDownloadXmlFormat()).execute();
        response.shutdown();
        return response.getByteArray();
    }



    // 下载并base64
    public String download(String fileId, String fileLength, String suffix) throws Exception {
        byte[] responseByte = download(fileId, fileLength);
        // Fetches the bytes, then ImageUtil reads them as an image and re-encodes it as Base64 in
        // the format named by suffix.
        return ImageUtil.read(responseByte).toBase64(suffix);
    }


    // 上传base64
    public UploadResult upload(String suffix, String base64Data) throws IOException, JSONException, DocumentException {
        // 发送更新后文件
        ByteArrayOutputStream headImgOutputStream = new ByteArrayOutputStream();
        // The Base64 image is decoded and rewritten in the suffix format before upload, so the
        // recorded length is that of the rewritten bytes.
        ImageUtil.read(base64Data).transferTo(suffix, headImgOutputStream);
        return upload(suffix, headImgOutputStream.toByteArray());
    }

    /**
     * 摘要获取
     *
     * @param base64Datas
     * @param suffix
     */
    public static String getSummary(String base64Datas, String suffix) throws NoSuchAlgorithmException {
        // Same naming as UploadFactory.getSummary: the SM3-based ten-character digest, a dot and
        // the suffix.
        return EncryptUtils.generateDigest(base64Datas, EncryptUtils.D_SM3) + "." + suffix;
    }

    /**
     * 切换https路径为http路径
     *
     * @param httpsUrl
     */
    private String getHttpUrl(String httpsUrl) {
        return serverUrl.substring(0, serverUrl.lastIndexOf("/")) + "/" + httpsUrl.split("/")[4];
    }

    /**
     * 下载链接
     *
     * @param fileId
     */
    public static String getDownloadUrl(String fileId) {
        // Reads the properties on each call and returns the download URL, "/" and fileId; a blank
        // id gives null.
        if (StringUtils.isNotBlank(fileId)) {
            Prop prop = PropKit.use("system.properties");
            return prop.get("fileagent.downloadUrl") + "/" + fileId;
        }
        return null;
    }

    public FileRequestBean getFileRequest() {
        return fileRequest;
    }

    public void setFileRequest(FileRequestBean fileRequest) {
        this.fileRequest = fileRequest;
    }

}
