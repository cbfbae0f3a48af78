/*
 * Recovers a forgotten password in steps that share state through the HTTP session. authAccount
 * checks the captcha and account, then stores the account name and sets "account-confirm" to true.
 * toSafeAuth, authUk and retrievePassword each go ahead only while that flag is true, and index or
 * a new authAccount call resets it to false. toSafeAuth renders a QR code for phone
 * authentication, and authUk checks a USB Key certificate against the confirmed account.
 * retrievePassword stores the new password and removes the session attributes, so the flow must
 * start again after a success.
 */
package com.ralvalor.pmc.web.login;

import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.qrcode.ImageType;
import com.ralvalor.pmc.qrcode.QrCodeUtil;
import com.ralvalor.pmc.service.bean.SystemLogInfo;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.utils.UUID;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.codec.Base64;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description : 找回密码
 */
@Controller
@RequestMapping("/retrievePwd")
public class RetrievePwdAction extends BaseAction {

    /**
     * Remote service proxies are looked up once, when the controller is created, and every handler
     * reuses them.
     */
    private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);
    private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
    private SystemLogService systemLogService = DefaultServiceRefer.getServiceRefer(SystemLogService.class);

    @RequestMapping("index")
    public String phoneIndex(HttpSession session) {
        // 重置session中的账号确认标志
        session.setAttribute("account-confirm", false);
        return "retrievePwd/index";
    }

    @RequestMapping("toSafeAuth")
    public String toSafeAuth(HttpSession session, HttpServletRequest request, ModelMap model) throws IOException {
        // The attribute is null if neither index nor authAccount has run in this session, and null
        // counts as not confirmed.
        Boolean pass = (Boolean) session.getAttribute("account-confirm");
        if (pass != null && pass) {
            // A fresh random value per visit is put in the QR payload and into "session-login"
            // below, which ties the scanned code to this session.
            String uuid = UUID.getUUID();
            Map<String, Object> content = new HashMap<>(3);
            content.put("account", session.getAttribute("account"));
            content.put("randomNo", uuid);
            content.put("businessIdentity", "phoneAuth");
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                ImageType imgType = ImageType.PNG;
                // The payload is the JSON of three keys: account, randomNo and businessIdentity
                // "phoneAuth".
                QrCodeUtil.encodeQRCode(JSONUtil.toJSONString(content), output, imgType, 6);
                // Embeds the image as a data URI of the form data:image/<type>;base64,<encoded
                // bytes>, so the page needs no separate image request.
                model.put("qrCodeImage", "data:image/" + imgType.getType() + ";base64," + new String(Base64.encode(output.toByteArray())));
                model.put("success", true);
            } catch (JSONException e) {
                logger.error(e.getMessage(), e);
                model.put("message", "生成二维码失败");
            }
            logger.debug("随机数==>{}", uuid);
            // Stored even when the QR code failed; it is the account followed by the random value,
            // so account "u1" and value "x9" give "u1x9".
            session.setAttribute("session-login", session.getAttribute("account") + uuid);
            return "retrievePwd/safeAuth";
        }
        return "redirect:index.do";
    }

    @RequestMapping(value = "authAccount", method = RequestMethod.POST)
    @ResponseBody
    public Object authAccount(String userName, String verifyCode, HttpSession session) {
        Map<String, Object> result = new HashMap<>();
        // Starts as a failure, so every early return below reports success false.
        result.put("success", false);
        // 重置session中的账号确认标志
        session.setAttribute("account-confirm", false);
        if (StringUtils.isBlank(userName)) {
            result.put("message", "请输入帐号");
            return result;
        }
        if (StringUtils.isBlank(verifyCode)) {
            result.put("message", "请输入验证码");
            return result;
        }
        // The length is checked before the session lookup, so a badly sized code is rejected
        // without reading the session.
        if (verifyCode.length() != WebConstants.AUTHCODE_LENGTH) {
            result.put("message", "验证码格式不正确");
            return result;
        }
        String code = (String) session.getAttribute(WebConstants.SESSION_VERIFY_CODE);
        // 校验验证码(不区分大小写)
        if (StringUtils.isBlank(code)) {
            // A blank stored code means none was generated for this session or it has been
            // removed.
            result.put("message", "验证码已过期,请重新生成");
            return result;
        }
        if (!code.equalsIgnoreCase(verifyCode)) {
            result.put("message", "验证码不正确");
            return result;
        }
        // 校验帐号信息正确性
        try {
            // A mobile number must first pass checkMobile and is then swapped for the account
            // name, so the session always holds an account name, not a phone number.
            if (userName.matches(WebConstants.MOBILE_REGEX)) {
                if (!registerService.checkMobile(userName)) {
                    // Each failed account check gives the same message, so the response does not
                    // show which check failed.
                    result.put("message", "帐号错误,请输入正确的帐号");
                    return result;
                }
                userName = accountService.queryAccountByMobile(userName);
                if (StringUtils.isBlank(userName)) {
                    result.put("message", "帐号错误,请输入正确的帐号");
                    return result;
                }
            } else {
                boolean exist = accountService.checkAccountExist(userName);
                if (!exist) {
                    result.put("message", "帐号错误,请输入正确的帐号");
                    return result;
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "服务器发生错误");
            return result;
        }
        // 帐号确认通过,保存到session,方便后面页面使用
        session.setAttribute("account-confirm", true);
        session.setAttribute("account", userName);
        result.put("success", true);
        // The next URL is returned under the key "forword".
        result.put("forword", "/retrievePwd/toSafeAuth.do");
        return result;
    }

    /**
     * UKEY认证
     *
     * @param cert    证书
     * @param session session
     * @return json
     */
    @RequestMapping(value = "authUk", method = RequestMethod.POST)
    @ResponseBody
    public Object authUk(String cert, HttpServletRequest request, HttpSession session) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        // A certificate is only examined once an account has been confirmed in this session.
        Boolean pass = (Boolean) session.getAttribute("account-confirm");
        if (pass != null && pass) {
            if (StringUtils.isBlank(cert)) {
                result.put("message", "请插入USB Key");
                return result;
            }
            Card card = null;
            // Parsing and card extraction share one handler, so any failure is reported as a USB
            // Key error and card is never null below.
            try {
                X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
                card = CertUtil.getCard(clientCert);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.put("message", "验证USB Key失败，请正确插入USB Key后重试");
                return result;
            }
            CardInfo cardInf = new CardInfo();
            // The status check combines the session account with the card number, serial and
            // algorithm, so the service can tell whether this card belongs to this account.
            cardInf.setAccount((String) session.getAttribute("account"));
            cardInf.setCardNo(card.getCardNo());
            cardInf.setSn(card.getCardSn());
            cardInf.setCaAlg(card.getCaAlgType().getCaAlg());
            int ret;
            try {
                ret = accountService.checkCardStatus(cardInf);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.put("message", "验证USB Key失败，请重试");
                return result;
            }
            // Status 1 returns success and the next URL under the key "forwrad"; 2 to 4 each have
            // their own message; 5, 6 and 7 share one message; any other value is logged as
            // unknown. No branch writes to the session.
            switch (ret) {
                case 1:// 帐号和卡绑定正常
                    result.put("success", true);
                    result.put("forwrad", "/retrievePwd/retrievePassword.do");
                    break;
                case 2:// 帐号错误
                    result.put("message", "帐号错误，请<a href='javascript:' onclick=\"location.href='index.do'\">返回</a>重新输入帐号");
                    break;
                case 3:// 未绑定
                    // The context path is added so the return link points to the login page
                    // wherever the application is deployed.
                    result.put("message", "您的USB Key未绑定到您的帐号，只有绑定后才能继续，<a href=\"" + request.getContextPath() + "/login.do\">返回</a>个人中心绑定");
                    break;
                case 4:// 和输入的帐号不匹配
                    result.put("message", "您的USB Key和输入的帐号不匹配，请使用匹配的USB Key重试");
                    break;
                case 5:
                case 6:
                case 7:
                    result.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
                    break;
                default:
                    result.put("message", "验证USB Key时发生未知错误");
                    logger.error("验证USB Key时发生未知错误");
                    break;
            }
        } else {
            result.put("message", "请先进行帐号确认");
        }
        return result;
    }

    @RequestMapping(value = "retrievePassword", method = RequestMethod.POST)
    @ResponseBody
    public Object updatePwd(String pwd, String reNewpwd, HttpServletRequest request, HttpSession session) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        // Only the account-confirm flag from authAccount is checked here.
        Boolean pass = (Boolean) session.getAttribute("account-confirm");
        if (pass != null && pass) {
            if (StringUtils.isBlank(pwd)) {
                result.put("message", "请输入新密码");
                return result;
            }
            // Allows 6 to 16 characters with no whitespace, so "abc 1234" fails on the space and
            // "abcde" fails on length.
            if (!pwd.matches("^\\S{6,16}$")) {
                result.put("message", "新密码格式不正确");
                return result;
            }
            if (StringUtils.isBlank(reNewpwd)) {
                result.put("message", "请输入确认密码");
                return result;
            }
            if (!reNewpwd.matches("^\\S{6,16}$")) {
                result.put("message", "确认密码格式不正确");
                return result;
            }

            // The values are compared only after both have passed the format checks, so a mismatch
            // message always refers to two well-formed passwords.
            if (!reNewpwd.equals(pwd)) {
                result.put("message", "两次密码输入不一致");
                return result;
            }
            try {
                // Only the SHA-1 encoding of the password is sent, for the account saved by
                // authAccount.
                boolean modifyResult = accountService.modifyPwd((String) session.getAttribute("account"), PasswordUtils.encodePasswordSHA1(pwd));
                if (!modifyResult) {
                    result.put("message", "设置新密码失败，请重试");
                    return result;
                }
                SystemLogInfo systemLog = new SystemLogInfo();
                systemLog.setTime(System.currentTimeMillis());
                systemLog.setAccount((String) session.getAttribute("account"));
                systemLog.setIp(request.getRemoteAddr());
                // The card field holds a fixed marker rather than a card id.
                systemLog.setCardId("【终端操作】");
                // A failure to save the log is only logged, so it does not undo the password
                // change or the success response.
                try {
                    systemLogService.saveLog(systemLog);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "找回密码成功");
                // Removing these makes every step refuse the request until the account is
                // confirmed again.
                session.removeAttribute("account-confirm");
                session.removeAttribute("account");
                session.removeAttribute("session-login");
                result.put("success", true);
            } catch (IllegalArgumentException e) {
                logger.error(e.getMessage(), e);
                result.put("message", "请确认输入的新密码和确认密码是否正确");
                return result;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.put("message", "设置新密码失败，请重试");
                return result;
            }
        } else {
            result.put("message", "请先进行安全认证");
        }
        return result;
    }
}
