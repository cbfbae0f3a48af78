package com.ralvalor.pmc.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 简单的HTTP请求：post/get，加请求头和请求体后执行
 */
public class HttpUtils {
    private final HttpRequestBase request;

    private HttpUtils(HttpRequestBase request) {
        this.request = request;
    }

    /**
     * Builds a POST; only a POST builder accepts a body through setParameter.
     */
    public static HttpUtils post(String url) {
        return new HttpUtils(new HttpPost(url));
    }

    /**
     * Builds a GET; calling setParameter on it fails the cast with ClassCastException.
     */
    public static HttpUtils get(String url) {
        return new HttpUtils(new HttpGet(url));
    }

    public HttpUtils addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    /** 请求体（仅post） */
    public HttpUtils setParameter(byte[] body) {
        ((HttpPost) request).setEntity(new ByteArrayEntity(body));
        return this;
    }

    /** 执行请求；连接失败时抛出UncheckedIOException */
    public ResponseWrap execute() {
        // A new client per call. On success the client passes to ResponseWrap and is closed only
        // by its shutdown(); on failure it is closed here before rethrowing.
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            return new ResponseWrap(client, client.execute(request));
        } catch (IOException e) {
            IOUtils.closeQuietly(client);
            throw new UncheckedIOException("请求" + request.getURI() + "失败", e);
        }
    }
}
