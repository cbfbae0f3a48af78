/*
 * Sends push messages to a SOAP short-message service through an Axis2 stub built once for the
 * configured endpoint. Each send puts the receiver token, sender app id, title and body into an
 * XML request, posts it, parses the XML reply and counts only a /root/state of "0" as success.
 * When several app ids are configured, the message is sent once per id and the first failure stops
 * the loop. A blank receiver or body returns success without calling the service.
 */
package com.ralvalor.pmc.pnClient.util;

import com.ralvalor.pmc.web.bean.WebConstants;

import org.apache.axis2.AxisFault;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PnClient {
	protected static final Logger logger = LoggerFactory.getLogger(PnClient.class);

	// must be initialized before the singleton below, whose constructor reads it
	public static final String PN_SERVER_URL = WebConstants.PN_URL
			+ (WebConstants.PN_URL.endsWith("/") ? "" : "/")
			+ "ws/ShortMsgService?wsdl";

	/**
	 * Created eagerly when the class loads; if the stub cannot be built, the
	 * IllegalArgumentException surfaces as a class initialization error on first use.
	 */
	private static  PnClient client = new PnClient();

	private ShortMsgNotificationImplServiceStub stub;

	private PnClient() {
		try {
			// A slash is added only when the base URL lacks one, e.g. a base ending in "pn"
			// becomes "pn/ws/ShortMsgService?wsdl".
			stub = new ShortMsgNotificationImplServiceStub(PN_SERVER_URL);

			// 设置超时时间
			stub._getServiceClient().getOptions()
					.setTimeOutInMilliSeconds(WebConstants.PN_TIMEOUT);
		} catch (AxisFault e) {
			logger.error(e.getMessage(), e);
			throw new IllegalArgumentException(e);
		}
	}

	public static PnClient getInstance() {
		return client;
	}

	/**
	 * 向手机推送业务消息
	 * 
	 * @param to
	 *            接收消息的TOKEN(分隔符)
	 * @param title
	 *            消息标题
	 * @param msgStr
	 *            消息主体
	 * @return
	 */
	public boolean sendMsgToPnService(String to, String title, String msgStr) {
		// PN_APPID may hold several comma-separated ids, e.g. "a,b" splits into two and takes the
		// multi-id path; a value without commas takes the single-id path.
		String[] appIds = WebConstants.PN_APPID.split(",");

		return (appIds.length == 1) ? sendMsgToPnService(appIds[0], to, title,
				msgStr) : sendMsgToPnService(appIds, to, title, msgStr);
	}

	/**
	 * 向手机推送业务消息
	 * 
	 * @param appId
	 *            PN分配的id
	 * @param to
	 *            接收消息的TOKEN(分隔符)
	 * @param title
	 *            消息标题
	 * @param msgStr
	 *            消息主体
	 * @return
	 */
	public boolean sendMsgToPnService(String appId, String to, String title,
			String msgStr) {
		// A blank token means there is no receiver, so the call succeeds without contacting the
		// service.
		if (StringUtils.isBlank(to)) {
			return true;
		}

		if (StringUtils.isBlank(msgStr)) {
			return true;
		}

		logger.info("====向Android PNS推送消息:" + msgStr);

		try {
			ShortMsgNotificationImplServiceStub.SendMessageE sendMessage = new ShortMsgNotificationImplServiceStub.SendMessageE();
			ShortMsgNotificationImplServiceStub.SendMessage message = new ShortMsgNotificationImplServiceStub.SendMessage();
			message.setMsgXml(setSendMessageXml(appId, to, title, msgStr));
			sendMessage.setSendMessage(message);
			ShortMsgNotificationImplServiceStub.SendMessageResponseE response = stub
					.sendMessage(sendMessage);

			// A null at either level of the response is reported as a failure, not thrown.
			if (response == null) {
				logger.info("====Android PNS返回结果为空====");
				return false;
			}

			ShortMsgNotificationImplServiceStub.SendMessageResponse messageRespose = response
					.getSendMessageResponse();

			if (messageRespose == null) {
				logger.info("====Android PNS返回结果为空====");
				return false;
			}

			Document document = XmlOperation.StringToXmlDocument(messageRespose
					.get_return());

			String state = XmlOperation.getSingleNodeValue(document,
					"/root/state");
			String msg = XmlOperation.getSingleNodeValue(document, "/root/msg");

			logger.info("====Android PNS返回结果为:state=" + state + "，msg="
					+ msg);

			// Any state other than "0" is a failure, and the msg text from the reply is logged as
			// the reason.
			if (!(state.equals("0"))) {
				logger.info("====Android PNS消息推送失败，PN返回失败原因：" + msg);
				return false;
			}

		} catch (Exception e) {
			// Transport, parsing and stub errors all end here and become false, so callers never
			// see an exception.
			logger.error("====Android PNS调用PN推送服务接口出现异常", e);
			return false;
		}

		return true;
	}

	/**
	 * 向手机推送业务消息
	 * 
	 * @param appIds
	 *            PN分配的id
	 * @param to
	 *            接收消息的TOKEN(分隔符)
	 * @param title
	 *            消息标题
	 * @param msgStr
	 *            消息主体
	 * @return
	 */
	public boolean sendMsgToPnService(String[] appIds, String to, String title,
			String msgStr) {
		if (StringUtils.isBlank(to)) {
			return true;
		}

		if (StringUtils.isBlank(msgStr)) {
			return true;
		}

		logger.info("====向Android PNS推送消息:" + msgStr);

		try {
			// Each app id gets its own request with the same receiver, title and body. The first
			// null reply, non-zero state or exception returns false, so ids after it are not
			// tried.
			for (String from : appIds) {
				ShortMsgNotificationImplServiceStub.SendMessageE sendMessage = new ShortMsgNotificationImplServiceStub.SendMessageE();
				ShortMsgNotificationImplServiceStub.SendMessage message = new ShortMsgNotificationImplServiceStub.SendMessage();
				message.setMsgXml(setSendMessageXml(from, to, title, msgStr));
				sendMessage.setSendMessage(message);
				ShortMsgNotificationImplServiceStub.SendMessageResponseE response = stub
						.sendMessage(sendMessage);

				if (response == null) {
					logger.info("====Android PNS返回结果为空====");
					return false;
				}

				ShortMsgNotificationImplServiceStub.SendMessageResponse messageRespose = response
						.getSendMessageResponse();

				if (messageRespose == null) {
					logger.info("====Android PNS返回结果为空====");
					return false;
				}

				Document document = XmlOperation
						.StringToXmlDocument(messageRespose.get_return());

				String state = XmlOperation.getSingleNodeValue(document,
						"/root/state");
				String msg = XmlOperation.getSingleNodeValue(document,
						"/root/msg");

				logger.info("====Android PNS返回结果为:state=" + state + "，msg="
						+ msg);

				if (!(state.equals("0"))) {
					logger.info("====Android PNS消息推送失败，PN返回失败原因：" + msg);
					return false;
				}
			}

		} catch (Exception e) {
			logger.error("====Android PNS调用PN推送服务接口出现异常", e);
			return false;
		}

		return true;
	}

	/**
	 * 生成调用接口的xml
	 * 
	 * @param from
	 *            pn爱普XID
	 * @param to
	 *            接收者的TOKEN(分隔符)
	 * @param title
	 *            消息标题
	 * @param messageStr
	 *            消息内容
	 * @return
	 */
	private String setSendMessageXml(String from, String to, String title,
			String messageStr) {
		// To, from and title are XML-escaped. The title gets a fixed "moa:" prefix, and cache and
		// single are fixed at 1 and 0.
		StringBuffer message = new StringBuffer();
		message.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		message.append("<root>");
		message.append("<to>" + StringEscapeUtils.escapeXml(to) + "</to>");
		message.append("<from>" + StringEscapeUtils.escapeXml(from) + "</from>");
		message.append("<cache>1</cache>");
		message.append("<single>0</single>");
		message.append("<msg>");
		message.append("<title>moa:" + StringEscapeUtils.escapeXml(title) + "</title>");
		// A literal ]]> in the body would close the CDATA section early, so each one is split
		// across two sections; e.g. a]]>b becomes a]]]]><![CDATA[>b, which parsers read back as
		// a]]>b.
		message.append("<message><![CDATA["
				+ StringUtils.replace(messageStr, "]]>", "]]]]><![CDATA[>")
				+ "]]></message>");
		message.append("</msg>");
		message.append("</root>");
		logger.info("=======向Android PNS推送的消息实体："
				+ message.toString());

		return message.toString();
	}
}
