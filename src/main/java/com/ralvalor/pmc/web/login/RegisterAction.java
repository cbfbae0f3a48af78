/*
 * Registers accounts that are bound to a USB key certificate, and offers two routes. In the mobile
 * route a numeric code is texted to the phone. In the named-account route the code is checked
 * against a value kept in the HTTP session. Each JSON endpoint builds a fresh map and fills it
 * through the private checks ckUSBKey and ckPhone, which write a "message" entry on failure. The
 * mobile route needs getSMSCode to store a code before register can match it. Both routes end by
 * sending card data and a SHA-1 encoded password to the registration service and turning its
 * status into a message.
 */
package com.ralvalor.pmc.web.login;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.auth.Regist;
import com.ralvalor.cssp.ras.service.bean.auth.RegistMobile;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;
import com.ralvalor.cssp.ras.service.bean.enums.RegistStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;
import com.ralvalor.pmc.service.mobile.authcode.interfaces.MobileAuthcodeService;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/register")
public class RegisterAction extends BaseAction {
    /**
     * The four remote service proxies are resolved once, when the controller instance is built,
     * and are shared by every request that instance handles.
     */
    private ILoginService loginService = DefaultServiceRefer.getServiceRefer(ILoginService.class);

    private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);

    private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);

    private MobileAuthcodeService authCodeService = DefaultServiceRefer.getServiceRefer(MobileAuthcodeService.class);

    @RequestMapping("index")
    public String index() {
        // Returns a view name for the registration page, not a JSON body.
        return "register/index";
    }

    /**
     * 校验U盾是否可以使用，且可以未注册过安通帐号
     *
     * @return
     */
    @RequestMapping(value = "authUk", method = RequestMethod.POST)
    @ResponseBody
    public Object authUk(String cert) {
        Map<String, Object> result = new HashMap<>();
        // When ckUSBKey returns null it has already written the reason under "message", so only
        // the flag is added here.
        if (ckUSBKey(cert, result) == null) {
            result.put("success", false);
        } else {
            result.put("success", true);
        }
        return result;
    }

    /**
     * 校验手机号是否可用
     *
     * @return
     */
    @RequestMapping(value = "validatePhone", method = RequestMethod.POST)
    @ResponseBody
    public Object validatePhone(String param) {
        Map<String, Object> result = new HashMap<>();
        // Uses the "status"/"info" reply shape ("y" or "n") instead of "success"/"message". The
        // failure text that ckPhone writes under "message" is therefore moved to "info" below. A
        // success returns early without any "info" entry.
        result.put("status", "n");
        if (ckPhone(param, result)) {
            result.put("status", "y");
            return result;
        }

        result.put("info", result.get("message"));
        result.remove("message");
        return result;
    }

    @RequestMapping(value = "getSMSCode", method = RequestMethod.POST)
    @ResponseBody
    public Object getSMSCode(String phone, String cert) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        Card card = null;
        // The "uk" and "phone" flags tell the client which input failed, next to the message that
        // the check wrote.
        if ((card = ckUSBKey(cert, result)) == null) {
            result.put("uk", true);
            return result;
        }
        if (!ckPhone(phone, result)) {
            result.put("phone", true);
            return result;
        }
        // The code record carries the card number, serial and algorithm, so register can later
        // look it up for the same key and phone.
        MobileAuthcode authcode = new MobileAuthcode();
        authcode.setMobile(phone);
        authcode.setCaAlg(card.getCaAlgType().getCaAlg());
        authcode.setCardNo(card.getCardNo());
        authcode.setCertSn(card.getCardSn());
        // numeric code drawn from a cryptographically strong source
        authcode.setMessage(RandomStringUtils.random(WebConstants.AUTHCODE_LENGTH, 0, 0, false, true, null, new SecureRandom()));
        authcode.setCreateTime(System.currentTimeMillis());
        ResultStatus status = null;
        try {
            // The timeout constant is parsed as an integer and divided by 60 for the text, so
            // "300" becomes "5". A non-numeric constant, or a null status reaching the switch,
            // throws inside this try and ends in the generic failure message.
            status = authCodeService.sendSMS(phone, WebConstants.SMS_TEMPID, authcode.getMessage(), String.valueOf(Integer.valueOf(WebConstants.AUTHCODE_TIMEOUT) / 60));
            switch (status) {
                case SUCCESS:
                    logger.debug("短信发送成功");
                    // The code is stored only after a successful send, so a failed or over-limit
                    // send leaves nothing for register to match.
                    authCodeService.saveMobileAuthcode(authcode);
                    result.put("success", true);
                    break;
                case OVER_LIMIT:
                    result.put("message", "该手机号当前发送短信次数超限");
                    break;
                default:
                    logger.error("发送短信验证码错误, 错误码:" + status.getCode() + ", 信息:" + status.getMessage());
                    result.put("message", "获取短信验证码失败，请稍后重试");
            }
        } catch (Exception e) {
            result.put("message", "获取短信验证码失败，请稍后重试");
        }
        return result;
    }

    @RequestMapping(value = "register", method = RequestMethod.POST)
    @ResponseBody
    public Object register(String phone, String checkCode, String cert, String pwd, String rePwd) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);

        // Cheap local checks run before any remote call. The length check rejects a code of the
        // wrong size without a service lookup.
        if (StringUtils.isBlank(checkCode)) {
            result.put("message", "请输入短信验证码");
            return result;
        }
        if (checkCode.length() != WebConstants.AUTHCODE_LENGTH) {
            result.put("message", "验证码错误");
            return result;
        }
        if (StringUtils.isBlank(pwd)) {
            result.put("message", "请设置密码");
            return result;
        }
        // \S{6,16} accepts 6 to 16 non-whitespace characters of any kind. For example "abc123"
        // passes, while "abc 12" (space) and "abc12" (five characters) fail.
        if (!pwd.matches("^\\S{6,16}$")) {
            result.put("message", "密码必须由6-16位字符(区分大小写)组成");
            return result;
        }
        if (StringUtils.isBlank(rePwd)) {
            result.put("message", "请设置确认密码");
            return result;
        }
        if (!pwd.equals(rePwd)) {
            result.put("message", "两次输入的密码不一致");
            return result;
        }
        Card card = null;
        // The key and phone are checked again when the form is submitted, so a key or phone
        // registered after the code was sent is rejected here.
        if ((card = ckUSBKey(cert, result)) == null) {
            return result;
        }

        if (!ckPhone(phone, result)) {
            return result;
        }

        MobileAuthcode auth = null;
        try {
            // Looks up the stored code by timeout, phone, card number and card serial. A parse or
            // service failure is logged and stops registration.
            auth = authCodeService.queryMobileAuthcode(Integer.valueOf(WebConstants.AUTHCODE_TIMEOUT),
                    phone, card.getCardNo(), card.getCardSn());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "注册安通帐号失败,请重试");
            return result;
        }
        // A null lookup result means no matching code and is reported as a wrong code. The
        // comparison ignores case, but the stored code holds only digits, so in practice it is an
        // exact match.
        if (auth == null || !checkCode.equalsIgnoreCase(auth.getMessage())) {
            result.put("message", "短信验证码错误");
            return result;
        }

        RegistMobile mobileInf = new RegistMobile();
        mobileInf.setCaAlg(card.getCaAlgType().getCaAlg());
        mobileInf.setCardNo(card.getCardNo());
        mobileInf.setCertSn(card.getCardSn());
        // The device ID is filled with the card number, the same as in normalRegister.
        mobileInf.setDeviceId(card.getCardNo());
        mobileInf.setMobile(phone);
        // Only the SHA-1 encoding from PasswordUtils is sent on. rePwd was used solely for the
        // equality check above.
        mobileInf.setPwd(PasswordUtils.encodePasswordSHA1(pwd));

        RegistMobileStatus status = null;
        try {
            status = registerService.registMobile(mobileInf).getStatus();
        } catch (Exception e) {
            result.put("message", "注册安通帐号失败,请稍候重试");
            return result;
        }
        // Statuses are grouped so the client gets one message per cause. A status not listed here
        // falls to the generic failure message and is logged.
        switch (status) {
            case SUCCESS:
                result.put("success", true);
                return result;
            case MOBILE_EXIST:
                result.put("message", "手机号已被注册");
                return result;
            case DEVICE_NOT_EXIST:
            case CARD_NOT_EXIST:
                result.put("message", "该USB Key未初始化，请咨询客服：400-123-4567(卡号:" + card.getCardNo() + ")");
                return result;
            case DEVICE_REGISTED:
            case CARD_REGISTED:
                result.put("message", "该USB Key已注册帐号");
                return result;
            case CARD_SN_NOT_ACCORD:
            case CERT_FREEZE:
            case CERT_REVOKED:
                result.put("message", "您的USB Key暂不可用，请咨询客服：400-123-4567");
                return result;
            default:
                result.put("message", "注册安通帐号失败,请重试");
                logger.error("注册安通帐号失败,请重试");
                return result;
        }
    }

    /**
     * 校验帐号是否可用
     *
     * @return
     */
    @RequestMapping(value = "validateAccount", method = RequestMethod.POST)
    @ResponseBody
    public Object validateAccount(String param) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "n");
        if (StringUtils.isBlank(param)) {
            result.put("info", "请设置安通帐号");
            return result;
        }
        // The first character must be a letter or digit, followed by 5 to 19 letters, digits,
        // underscores or hyphens, for 6 to 20 in total. For example "a_bc12" passes, while
        // "_abc12" (bad first character) and "abc12" (too short) fail.
        if (!param.matches("^[0-9a-zA-Z][0-9a-zA-Z_-]{5,19}$")) {
            result.put("info", "安通帐号必须由6-20位字母、数字或下划线组成");
            return result;
        }
        // Rejects names that also match the mobile pattern, which keeps account names and phone
        // numbers apart.
        if (param.matches(WebConstants.MOBILE_REGEX)) {
            result.put("info", "不能使用手机号作为帐号");
            return result;
        }
        try {
            // An exception from the existence lookup is logged and reported as a failed check, so
            // status stays "n".
            if (accountService.checkAccountExist(param)) {
                result.put("info", "该帐号已经存在,请重新输入");
            } else {
                result.put("status", "y");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("info", "安通帐号检测失败,请重试");
        }
        return result;
    }

    @RequestMapping(value = "normalRegister", method = RequestMethod.POST)
    @ResponseBody
    public Object normalRegister(String account, String checkCode, String cert, String pwd, String rePwd,
                                 HttpSession session) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        if (StringUtils.isBlank(account)) {
            result.put("message", "请设置安通帐号");
            return result;
        }
        if (StringUtils.isBlank(pwd)) {
            result.put("message", "请设置密码");
            return result;
        }
        if (StringUtils.isBlank(rePwd)) {
            result.put("message", "请设置确认密码");
            return result;
        }
        // Blank-field checks run in the order shown, so a missing check code is reported only
        // after the account and both passwords are present.
        if (StringUtils.isBlank(checkCode)) {
            result.put("message", "请输入验证码");
            return result;
        }
        if (!pwd.matches("^\\S{6,16}$")) {
            result.put("message", "密码必须由6-16位字符(区分大小写)组成");
            return result;
        }
        if (!pwd.equals(rePwd)) {
            result.put("message", "两次输入的密码不一致");
            return result;
        }
        if (!account.matches("^[0-9a-zA-Z][0-9a-zA-Z_-]{5,19}$")) {
            result.put("message", "安通帐号必须由6-20位字母、数字或下划线组成");
            return result;
        }
        if (account.matches(WebConstants.MOBILE_REGEX)) {
            result.put("message", "不能使用手机号作为帐号");
            return result;
        }

        // The expected code is read from the HTTP session, not from the SMS store. A blank or
        // missing value is reported as an expired code.
        String code = (String) session.getAttribute(WebConstants.SESSION_VERIFY_CODE);
        if (StringUtils.isBlank(code)) {
            result.put("message", "验证码已过期,请重新生成");
            return result;
        }
        if (checkCode.length() != WebConstants.AUTHCODE_LENGTH) {
            result.put("message", "验证码错误");
            return result;
        }
        // Case-insensitive match against the session code. Input of the wrong length is already
        // rejected above with the same message, so a length mismatch is not revealed separately.
        if (!code.equalsIgnoreCase(checkCode)) {
            result.put("message", "验证码错误");
            return result;
        }
        try {
            // Account existence is checked before the USB key, so a taken name is reported without
            // a certificate check. The registration service can still return ACCOUNT_EXIST if the
            // name is taken between the two calls.
            if (accountService.checkAccountExist(account)) {
                result.put("message", "该帐号已经存在,请重新输入");
                return result;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "注册安通帐号失败,请重试");
            return result;
        }

        Card card = null;
        // This is the only remote check on the key in this route. It returns a card only when the
        // key is valid but not yet registered.
        if ((card = ckUSBKey(cert, result)) == null) {
            return result;
        }
        Regist regist = new Regist();
        regist.setAccount(account);
        regist.setCardNo(card.getCardNo());
        regist.setCertSn(card.getCardSn());
        regist.setDeviceId(card.getCardNo());
        regist.setPwd(PasswordUtils.encodePasswordSHA1(pwd));
        regist.setCaAlg(card.getCaAlgType().getCaAlg());
        RegistStatus status = null;
        try {
            status = registerService.registAccount(regist).getStatus();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "注册安通帐号失败,请重试");
            return result;
        }
        switch (status) {
            case SUCCESS:
                result.put("success", true);
                return result;
            case ACCOUNT_EXIST:
                result.put("message", "该帐号已经存在,请重新输入");
                return result;
            case DEVICE_NOT_EXIST:
            case CARD_NOT_EXIST:
                result.put("message", "该USB Key未初始化，请咨询客服：400-123-4567(卡号:" + card.getCardNo() + ")");
                return result;
            case DEVICE_REGISTED:
            case CARD_REGISTED:
                result.put("message", "该USB Key已注册帐号");
                return result;
            case CARD_SN_NOT_ACCORD:
            case CERT_FREEZE:
            case CERT_REVOKED:
                result.put("message", "您的USB Key暂不可用，请咨询客服：400-123-4567");
                return result;
            default:
                result.put("message", "注册安通帐号失败,请重试");
                logger.error("注册安通帐号失败,请重试");
                return result;
        }
    }

    /**
     * [true:通过,false:不通过]
     *
     * @param phone
     * @param result
     * @return
     */
    private boolean ckPhone(String phone, Map<String, Object> result) {
        // Returns false and writes the reason under "message" when the phone is blank, fails
        // MOBILE_REGEX, or is already taken. The format checks run first, so the remote call is
        // made only for well-formed numbers.
        if (StringUtils.isBlank(phone)) {
            result.put("message", "请输入手机号");
            return false;
        }

        if (!phone.matches(WebConstants.MOBILE_REGEX)) {
            result.put("message", "手机号格式不正确,请重新输入");
            return false;
        }

        // A true result from checkMobile means the number is already registered. An exception from
        // this call is not caught here and reaches the calling endpoint.
        if (registerService.checkMobile(phone)) {
            result.put("message", "手机号已被注册");
            return false;
        }
        return true;
    }

    private Card ckUSBKey(String cert, Map<String, Object> result) {

        // Returns the decoded Card only when the key is usable and not yet registered. Every other
        // outcome writes a message and returns null, which callers treat as the signal to stop.
        if (StringUtils.isBlank(cert)) {
            result.put("message", "请插入USB Key");
            return null;
        }
        Card card = null;
        try {
            // The certificate arrives as a string that CertUtil decodes. Any decoding or
            // card-extraction error becomes a single "insert the key again" message.
            X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
            card = CertUtil.getCard(clientCert);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "验证USB Key失败，请正确插入USB Key后重试");
            return null;
        }

        // The auth request carries the same three card fields that the registration records use
        // later.
        CardAuth cardAuth = new CardAuth();
        cardAuth.setCardNo(card.getCardNo());
        cardAuth.setCertSn(card.getCardSn());
        cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());

        CardAuthStatus status = null;
        try {
            CardAuthResult authResult = loginService.cardAuth(cardAuth);
            status = authResult.getStatus();
        } catch (Exception e) {
            result.put("message", "验证USB Key失败，请重试");
            // Service failures here are logged only at debug level, unlike the decode failures
            // above, which are logged as errors.
            logger.debug(e.getMessage(), e);
            return null;
        }

        switch (status) {
            // SUCCESS means the key already authenticates for an existing account, so for
            // registration it is a rejection.
            case SUCCESS:
                result.put("message", "该USB Key已注册帐号");
                return null;
            case CARD_NOT_EXIST:
                result.put("message", "该USB Key未初始化，请咨询客服：400-123-4567(卡号:" + card.getCardNo() + ")");
                return null;
            // CERT_NOT_REGIST is the only status that lets registration continue.
            case CERT_NOT_REGIST:
                return card;
            case CARD_SN_NOT_ACCORD:
            case CERT_FREEZE:
            case CERT_REVOKED:
                result.put("message", "您的USB Key暂不可用，请咨询客服：400-123-4567");
                return null;
            default:
                result.put("message", "验证USB Key失败,请重试");
                logger.error("验证USB Key失败,请重试");
                return null;
        }
    }
}
