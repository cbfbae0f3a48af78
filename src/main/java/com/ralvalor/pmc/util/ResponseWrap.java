package com.ralvalor.pmc.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HttpUtils的响应：响应体读取一次后保留
 */
public class ResponseWrap {
    private final CloseableHttpClient client;
    private final CloseableHttpResponse response;
    /**
     * Null until the first read; afterwards it holds the whole body, so repeated calls return the
     * same array.
     */
    private byte[] body;

    ResponseWrap(CloseableHttpClient client, CloseableHttpResponse response) {
        this.client = client;
        this.response = response;
    }

    public byte[] getByteArray() {
        if (body == null) {
            try {
                // A response without an entity yields an empty array, not null.
                body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            } catch (IOException e) {
                throw new UncheckedIOException("读取响应失败", e);
            }
        }
        return body;
    }

    public String getString() {
        return new String(getByteArray(), StandardCharsets.UTF_8);
    }

    public Header[] getHeaders(String name) {
        return response.getHeaders(name);
    }

    /** 读完响应体并关闭连接 */
    public void shutdown() {
        // Resources close in reverse order, response before client. The body is read first, so
        // getByteArray and getString still work after shutdown.
        try (CloseableHttpClient closingClient = client; CloseableHttpResponse closingResponse = response) {
            getByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException("关闭连接失败", e);
        }
    }
}
