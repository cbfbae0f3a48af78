/*
 * Pushes a Message to browser pages over DWR reverse Ajax by serializing it to JSON and queueing a
 * processMessage call on each matching script session. Receivers are matched against the
 * session-login attribute, which the script session listener copies from the HTTP session when a
 * page's script session is created. No receivers means the current operator's card number, one
 * receiver uses equals, and several use list membership.
 */
package com.ralvalor.pmc.pnClient.web;

import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.pnClient.PushHandler;
import com.ralvalor.pmc.pnClient.bean.Message;
import com.ralvalor.pmc.web.bean.Account;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.directwebremoting.Browser;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ScriptSessionFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebPushHandler implements PushHandler {
    private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Name of the JavaScript function every page must define; it receives the JSON string.
	 */
	public static final String browserFunction = "processMessage";

	/**
	 * Attribute key shared with the HTTP session, the script session listener and the timeout
	 * remoter; its value identifies the logged-in user for push matching.
	 */
	public final static String SESSIOIN_PUSH_FLAG = "session-login";

	@Override
	public boolean send(Message message, Serializable... receivers) {
		if (receivers == null || receivers.length == 0) {
			// The operator lookup assumes a logged-in user whose current user object is an
			// Account.
			Account operator = (Account) OperatorUtil.getOperator().getCurrUser();
			return singleSend(message, operator.getCardNo());// 给自己推
		}
		if (receivers.length == 1) {
			return singleSend(message, receivers[0]);
		}
		// Three or more receivers, or two, go through a list so the filter can test membership
		// with contains.
		return groupSend(message, new CopyOnWriteArrayList<Serializable>(receivers));
	}

	private boolean singleSend(Message message, final Serializable receiver){
        String messageContent = toJson(message);
        // Nothing is pushed if serialization failed, and the caller sees false.
        if (messageContent == null) {
            return false;
        }
        Browser.withAllSessionsFiltered(new ScriptSessionFilter() {
			public boolean match(ScriptSession session) {
				// Sessions with no push attribute give null, which never equals a non-null
				// receiver.
				return receiver.equals(session.getAttribute(SESSIOIN_PUSH_FLAG));
			}
		}, new Runnable() {
            private ScriptBuffer script = new ScriptBuffer();

            @Override
            public void run() {
                script.appendCall(browserFunction, messageContent);
				// Inside withAllSessionsFiltered, the target sessions are those the filter above
				// accepted.
				Collection<ScriptSession> sessions = Browser.getTargetSessions();
				for (ScriptSession scriptSession : sessions) {
					scriptSession.addScript(script);
				}
			}
		});
		// true means the push was handed to DWR, not that any browser received it.
		return true;
	}


	private boolean groupSend(Message message, final List<Serializable> receivers){
        String messageContent = toJson(message);
        if (messageContent == null) {
            return false;
        }
		// Same flow as singleSend, but a session matches when its push attribute is any member of
		// the receiver list.
		Browser.withAllSessionsFiltered(new ScriptSessionFilter() {
			public boolean match(ScriptSession session) {
				return receivers.contains(session.getAttribute(SESSIOIN_PUSH_FLAG));
			}
		}, new Runnable() {
            private ScriptBuffer script = new ScriptBuffer();

            @Override
            public void run() {
                script.appendCall(browserFunction, messageContent);
				Collection<ScriptSession> sessions = Browser.getTargetSessions();
				for (ScriptSession scriptSession : sessions) {
					scriptSession.addScript(script);
				}
			}
		});
		return true;
	}

	/**
	 * Returns null on a serialization error so that both send paths can report false.
	 */
	private String toJson(Object obj) {
        try {
            return JSONUtil.toJSONString(obj);
        } catch (JSONException e) {
            logger.error(e.getMessage(), e);
        }
		return null;

	}
}
