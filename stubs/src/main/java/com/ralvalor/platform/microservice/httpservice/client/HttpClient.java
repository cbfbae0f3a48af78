// Stand-in for the maker's platform library (com.ralvalor.platform): calls a JSON HTTP service: posts the
// request as JSON to the service address and reads the JSON answer; anything but HTTP 200
// is an IOException.
package com.ralvalor.platform.microservice.httpservice.client;

import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.util.json.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class HttpClient {
    private static final int TIMEOUT_MILLIS = 10000;
    private final String url;

    public HttpClient(String url) {
        this.url = url;
    }

    public ResponseBean request(RequestBean requestBean) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(JSONUtil.toJSONString(requestBean).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(url + " 返回HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return JSONUtil.toSimpleJavaBean(IOUtils.toString(in, StandardCharsets.UTF_8), ResponseBean.class);
        }
    }
}
