/*
 * Copies the push flag from the HTTP session onto each new DWR script session, so that
 * WebPushHandler's filters can match pages opened after login.
 */
package com.ralvalor.pmc.pnClient.web.scriptSession;

import javax.servlet.http.HttpSession;

import com.ralvalor.pmc.pnClient.web.WebPushHandler;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.event.ScriptSessionEvent;
import org.directwebremoting.event.ScriptSessionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XdjaScriptSessionListener implements ScriptSessionListener {

    protected final static Logger logger = LoggerFactory.getLogger(XdjaScriptSessionListener.class);

    @Override
    public void sessionDestroyed(ScriptSessionEvent event) {
    }

    @Override
    public void sessionCreated(ScriptSessionEvent ssEvent) {
        HttpSession session = WebContextFactory.get().getSession();
        String pushFlag = (String) session.getAttribute(WebPushHandler.SESSIOIN_PUSH_FLAG);
        // A blank or missing flag leaves the script session unmarked, so it receives no targeted
        // push.
        if (StringUtils.isNotBlank(pushFlag)){
        	ssEvent.getSession().setAttribute(WebPushHandler.SESSIOIN_PUSH_FLAG, pushFlag);
        }
	}
}
