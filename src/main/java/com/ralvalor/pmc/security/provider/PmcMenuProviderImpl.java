/*
 * Supplies the security layer with no menus at all and a fixed set of URL paths that can be
 * reached without logging in. These cover login and error pages, download and verification code,
 * USB key unlock and bind, phone authentication, reverse-ajax (dwr) endpoints, password retrieval
 * and registration. The list is rebuilt on each call.
 */
package com.ralvalor.pmc.security.provider;

import com.ralvalor.platform.security.bean.Menu;
import com.ralvalor.platform.security.provider.MenuProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

@Component
public class PmcMenuProviderImpl implements MenuProvider {
    @Override
    public Collection<Menu> provideAllMenus() {
        // No menus are provided, so the result is always an empty immutable list.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> provideAnonLink() {
        // A new ArrayList is built on each call, so a caller that changes it does not affect later
        // calls.
        Collection<String> anonLink = new ArrayList<>();

        anonLink.add("/download.do");
        anonLink.add("/getAccount.do");
        anonLink.add("/verifyCode.do");

        anonLink.add("/USBKeyUnlock/toUkeyUnlock.do");
        anonLink.add("/USBKeyUnlock/genQrcode.do");
        // Bare paths are listed next to their ".do" forms so both spellings are open.
        anonLink.add("/add");
        anonLink.add("/unlock");
        anonLink.add("/add.do");
        anonLink.add("/unlock.do");
        anonLink.add("/phone/auth.do");
        anonLink.add("/phone/checkCode.do");
        anonLink.add("/phone/bindTerminal.do");

        //ukey绑定
        anonLink.add("/UsbKeyBind/toUkeyBind.do");
        anonLink.add("/UsbKeyBind/genBindUsbKeyQrcode.do");

        // dwr资源url
        anonLink.add("/dwr/call/plainpoll/ReverseAjax.dwr");
        anonLink.add("/dwr/call/plaincall/__System.generateId.dwr");
        // This pattern covers everything under /dwr, in addition to the two exact dwr paths above.
        anonLink.add("/dwr/**");

        anonLink.add("/initReverse.do");
        anonLink.add("/login.do");
        anonLink.add("/loginDirect.do");
        anonLink.add("/404.do");
        anonLink.add("/500.do");

        // The password retrieval steps must stay anonymous, since a user who lost a password
        // cannot log in first.
        anonLink.add("/retrievePwd/index.do");
        anonLink.add("/retrievePwd/authAccount.do");
        anonLink.add("/retrievePwd/toSafeAuth.do");
        anonLink.add("/retrievePwd/authUk.do");
        anonLink.add("/retrievePwd/retrievePassword.do");

        // Registration steps, including the SMS code and account checks, are likewise open before
        // an account exists.
        anonLink.add("/register/index.do");
        anonLink.add("/register/authUk.do");
        anonLink.add("/register/validatePhone.do");
        anonLink.add("/register/getSMSCode.do");
        anonLink.add("/register/register.do");
        anonLink.add("/register/validateAccount.do");
        anonLink.add("/register/normalRegister.do");
        return anonLink;
    }
}
