// Stand-in for the Axis2 client generated from the push-notification server's WSDL
// (ShortMsgNotificationImplService). No PN server is rebuilt: sendMessage posts the
// message XML to the service address and hands back the server's reply as _return.
package com.ralvalor.pmc.pnClient.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.commons.io.IOUtils;

public class ShortMsgNotificationImplServiceStub extends Stub {
    private final String serviceUrl;

    public ShortMsgNotificationImplServiceStub(String wsdlUrl) throws AxisFault {
        _serviceClient = new ServiceClient();
        serviceUrl = wsdlUrl.replaceFirst("\\?wsdl$", "");
    }

    public SendMessageResponseE sendMessage(SendMessageE request) throws RemoteException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            int timeout = (int) _serviceClient.getOptions().getTimeOutInMilliSeconds();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getSendMessage().getMsgXml().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                SendMessageResponse response = new SendMessageResponse();
                response.set_return(IOUtils.toString(in, StandardCharsets.UTF_8));
                SendMessageResponseE responseE = new SendMessageResponseE();
                responseE.setSendMessageResponse(response);
                return responseE;
            }
        } catch (IOException e) {
            throw new RemoteException("调用PN推送服务失败", e);
        }
    }

    public static class SendMessage {
        private String msgXml;

        public String getMsgXml() {
            return msgXml;
        }

        public void setMsgXml(String msgXml) {
            this.msgXml = msgXml;
        }
    }

    public static class SendMessageE {
        private SendMessage sendMessage;

        public SendMessage getSendMessage() {
            return sendMessage;
        }

        public void setSendMessage(SendMessage sendMessage) {
            this.sendMessage = sendMessage;
        }
    }

    public static class SendMessageResponse {
        private String _return;

        public String get_return() {
            return _return;
        }

        public void set_return(String _return) {
            this._return = _return;
        }
    }

    public static class SendMessageResponseE {
        private SendMessageResponse sendMessageResponse;

        public SendMessageResponse getSendMessageResponse() {
            return sendMessageResponse;
        }

        public void setSendMessageResponse(SendMessageResponse sendMessageResponse) {
            this.sendMessageResponse = sendMessageResponse;
        }
    }
}
