package com.ralvalor.pmc.web.bean;

import java.io.Serializable;

/**
 * 文件代理返回的上传、下载地址
 */
public class ResponseUrlBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private UrlData respData;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UrlData getRespData() {
        return respData;
    }

    public void setRespData(UrlData respData) {
        this.respData = respData;
    }

    /**
     * Static, so it can be built and deserialized without an outer ResponseUrlBean. It carries its
     * own serialVersionUID because serialization versions each class separately.
     */
    public static class UrlData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String uploadUrl;
        private String downloadUrl;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
