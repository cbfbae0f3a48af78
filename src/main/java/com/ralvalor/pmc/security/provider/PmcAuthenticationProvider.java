/*
 * Authenticates a login made with account, password and USB key card data by delegating to the
 * remote login service. It builds a UserAuth from the token, with the password SHA1-encoded and
 * the RSA algorithm fixed, then turns the returned status into either an unlocked
 * AuthenticationInfo or an AuthenticationException with a user-facing message. Any exception from
 * the service lookup or call is rewrapped as a generic login failure.
 */
package com.ralvalor.pmc.security.provider;

import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.provider.AuthenticationProvider;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.pmc.web.bean.WebConstants;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.springframework.stereotype.Component;

@Component
public class PmcAuthenticationProvider implements AuthenticationProvider {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public AuthenticationInfo doAuthenticate(AuthenticationToken authToken) throws AuthenticationException {

        // The token must be a UsernamePasswordCardidToken; any other type fails the cast before
        // the try block.
        UsernamePasswordCardidToken token = (UsernamePasswordCardidToken) authToken;

        UserAuthStatus status = null;
        UserAuth userAuth = null;

        try {
            ILoginService registerService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
            userAuth = new UserAuth();
            userAuth.setAccount(token.getUsername());
            userAuth.setCardNo(token.getCardNo());
            userAuth.setCertSn(token.getCardSn());
            // The password char array is turned into a string and hashed before it is sent, so the
            // service only ever receives the encoded form.
            userAuth.setPwd(PasswordUtils.encodePasswordSHA1(String.valueOf(token.getPassword())));
            // 默认按RSA算法认证
            userAuth.setCaAlg(WebConstants.CA_ALG_RSA);
            status = registerService.userAuth(userAuth);

        } catch (Exception e) {
            // The original exception is logged at debug level and kept as the cause of the
            // rethrown one.
            logger.debug(e.getMessage(), e);
            throw new AuthenticationException("登录失败，访问异常", e);
        }

        switch (status) {

            case SUCCESS:
                AuthenticationInfo info = new AuthenticationInfo();
                info.setUsername(userAuth.getAccount());
                // The password stored in the info is the SHA1 hash, not the raw input.
                info.setPassword(userAuth.getPwd());
                info.setLocked(false);
                return info;

            case ACCOUNT_CARD_NOT_ACCORD:
                throw new AuthenticationException("您的USB Key和帐号不匹配，请使用匹配的帐号或USB Key重试");

            case ACCOUNT_NOT_EXIST:
            case PASSWORD_VALIDATE:
                // A missing account and a wrong password share one message, so the reply does not
                // say which check failed.
                throw new AuthenticationException("帐号或密码错误");

            case CARD_NOT_EXIST:
                // The card number from the token is appended so the user can quote it.
                throw new AuthenticationException("您的USB Key未初始化，请咨询客服：400-000-0000(卡号:" + token.getCardNo() + ")");

            case CARD_SN_NOT_ACCORD:
            case CERT_FREEZE:
            case CERT_REVOKED:
                throw new AuthenticationException("您的USB Key暂不可用，请咨询客服：400-000-0000");

            default:
                // Statuses not listed above fall back to the status's own msg text.
                throw new AuthenticationException(status.msg);
        }
    }
}
