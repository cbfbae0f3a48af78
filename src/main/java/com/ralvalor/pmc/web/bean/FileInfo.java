package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 文件代理上传、下载请求头xmlData中的文件信息
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileId;
    private String fileLength;
    private String fileType;
    private String sender;
    private String startPos;
    private String version;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private static String element(String name, String value) {
        // A null value drops the element entirely, while an empty string gives an empty element.
        // The value is XML-escaped, so a&b becomes a&amp;b.
        return value == null ? "" : "<" + name + ">" + StringEscapeUtils.escapeXml10(value) + "</" + name + ">";
    }

    /** 上传用的文件信息 */
    public String getXmlFormat() {
        return "<Root>" + element("FileId", fileId) + element("FileLength", fileLength) + element("FileType", fileType)
                + element("Sender", sender) + element("StartPos", startPos) + element("Version", version) + "</Root>";
    }

    /** 下载用的文件信息 */
    public String getDownloadXmlFormat() {
        // Leaves out FileType, Sender and StartPos. With only fileId 7 set, this gives
        // <Root><FileId>7</FileId></Root>.
        return "<Root>" + element("FileId", fileId) + element("FileLength", fileLength) + element("Version", version)
                + "</Root>";
    }
}
