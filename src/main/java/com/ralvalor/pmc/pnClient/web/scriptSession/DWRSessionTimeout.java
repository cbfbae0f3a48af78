/*
 * Intercepts every DWR call batch and, when the calling page is a .do page other than the login
 * and key pages and the HTTP session has no push flag, queues a sessionTimeout() call to that
 * page. In that case an empty batch is executed instead of the requested one, so no remote method
 * runs.
 */
package com.ralvalor.pmc.pnClient.web.scriptSession;

import javax.servlet.http.HttpSession;

import com.ralvalor.pmc.pnClient.web.WebPushHandler;

import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.extend.Calls;
import org.directwebremoting.extend.Replies;
import org.directwebremoting.impl.DefaultRemoter;
import org.directwebremoting.proxy.dwr.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DWR 远程调用扩展类：HttpSession 过期时通知页面退出登录
 */
public class DWRSessionTimeout extends DefaultRemoter {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public Replies execute(Calls calls) {
        WebContext wct = WebContextFactory.get();
        HttpSession session = wct.getSession();
        Object loginFlag = null;
        // Without an HTTP session loginFlag stays null, which is handled the same as a logged-out
        // session.
        if (session != null) {
            loginFlag = session.getAttribute(WebPushHandler.SESSIOIN_PUSH_FLAG);
        }
        String page = wct.getScriptSession().getPage();
        logger.debug("推送标识==>{}, 页面==>{}", loginFlag, page);
        // http session timeout page
        if (page.endsWith(".do")
                && !page.matches(".+(login|toUkeyUnlock|toUkeyBind)\\.do$")
                && null == loginFlag) {
            logger.debug("dwr session过期,用用户将退出登录");
            Util utilThis = new Util(wct.getScriptSession());
            utilThis.addScript(new ScriptBuffer("sessionTimeout()"));
            // dwr session timeout
            return super.execute(new Calls());
        }
        return super.execute(calls);
    }

}
