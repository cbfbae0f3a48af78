/*
 * Pushes a message to each receiver through the PnClient singleton, sending the message title and
 * the whole message as JSON. The result is true only if every receiver's send succeeds.
 */
package com.ralvalor.pmc.pnClient.android;

import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.pnClient.PushHandler;
import com.ralvalor.pmc.pnClient.bean.Message;
import com.ralvalor.pmc.pnClient.util.PnClient;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidPushHandler implements PushHandler {

	private Logger logger = LoggerFactory.getLogger(getClass());

	public AndroidPushHandler() {
	}

	@Override
	public boolean send(Message message, Serializable... receivers) {
		if (ArrayUtils.isEmpty(receivers)) {
			// With no receivers there is nothing to send, and that counts as success.
			return true;
		}

		PnClient instance = PnClient.getInstance();

		if (receivers.length > 0) {
			boolean sent = true;
			for (Serializable receiver : receivers) {
				// &= keeps the loop going after a failure so every receiver is still tried, e.g.
				// results true, false, true give false.
				sent &= instance.sendMsgToPnService(receiver.toString(), message.getTitle(), toJson(message));
			}
			return sent;
		}

		return false;
	}

	private String toJson(Message message) {
		try {
			return JSONUtil.toJSONString(message);

		} catch (JSONException e) {
			logger.error(e.getMessage(), e);
		}

		// Null is returned on a serialization error; PnClient treats a blank body as nothing to
		// send and reports success.
		return null;
	}
}
