/*
 * Issues an SMS verification code for the phone number in the request, tied to the card carried by
 * the request's certificate. operate parses the JSON params into a string map and checks that
 * phoneNum matches the configured mobile.regex. It then rejects numbers that registerService
 * reports as registered and asks the login service for the card's authorization status. Only
 * CERT_NOT_REGIST goes on to genMobileAuthcode, which generates a numeric code, sends it by SMS
 * and stores it. Every outcome, failures included, is a status code in a CommonResult wrapped by
 * toSuccessResponseBean; service exceptions go through processException.
 */
package com.ralvalor.pmc.http.operator;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.SysCfg;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;
import com.ralvalor.pmc.service.mobile.authcode.interfaces.MobileAuthcodeService;
import com.ralvalor.pmc.utils.Card;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class GetMobileAuthCodeOperator extends OperatorWithX509 {

    /**
     * 已被注册
     **/
    private static final String MOBILE_REGISTED = "2";

    private static final String MOBILE_REGISTED_MSG = "手机号已经被注册";

    /**
     * 设备已注册
     **/
    private static final String DEVICE_REGISTED = "3";

    private static final String DEVICE_REGISTED_MSG = "您的设备已注册过帐号";

    /**
     * 设备未初始化
     **/
    private static final String DEVICE_NOT_EXIST = "4";

    /**
     * The %s is filled with the card number in the CARD_NOT_EXIST branch.
     */
    private static final String DEVICE_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000(卡号:%s)";

    /**
     * 证书不可用
     **/
    private static final String DEVICE_PARSE_ERROR = "5";

    private static final String DEVICE_PARSE_ERROR_MSG = "您的设备暂不可用，请咨询客服：400-000-0000";

    /**
     * 发送短信错误
     **/
    private static final String SMS_SEND_FAILED = "6";

    private static final String SMS_SEND_FAILED_MSG = "短信发送失败，请重试";

    /**
     * 短信超限
     **/
    private static final String SMS_OVER_LIMIT = "7";

    private static final String SMS_OVER_LIMIT_MSG = "该手机号当前发送短信次数超限";

    /** 验证码使用安全随机数生成 **/
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Remote service references are resolved once, when the component is constructed, and reused
     * for every request.
     */
    private ILoginService service = DefaultServiceRefer.getServiceRefer(ILoginService.class);

    private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);

    private MobileAuthcodeService authCodeService = DefaultServiceRefer.getServiceRefer(MobileAuthcodeService.class);

    @Override
    public ResponseBean operate(RequestBean requestBean, Card card) throws ServiceException {
        CommonResult result = new CommonResult();
        Map<String, String> map;
        try {
            // A malformed params string is answered with a parameter-error result rather than
            // propagated as an exception.
            map = JSONUtil.toSimpleJavaBean(requestBean.getParams(),
                    new TypeReference<HashMap<String, String>>() {
                    });
        } catch (JSONException e) {
            logger.error(e.getMessage(), e);
            result.setResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
            return toSuccessResponseBean(requestBean, result);
        }

        String mobile;
        // Short-circuit order matters because mobile is assigned inside the blank check, before
        // matches reads it. A null or empty map, a blank number or a regex mismatch all fall
        // through to the parameter error at the end.
        if (map != null && !map.isEmpty()
                && !StringUtils.isBlank(mobile = map.get("phoneNum"))
                && mobile.matches(SysCfg.getString("mobile.regex"))) {

            CardAuth cardAuth = new CardAuth();
            cardAuth.setCardNo(card.getCardNo());
            cardAuth.setCertSn(card.getCardSn());
            cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());

            CardAuthResult authResult = null;
            try {
                // The phone check runs before cardAuth, so an already-registered number returns
                // code "2" without any card lookup.
                if (registerService.checkMobile(mobile)) {
                    result.setResult(MOBILE_REGISTED, MOBILE_REGISTED_MSG);
                    return toSuccessResponseBean(requestBean, result);
                }
                authResult = service.cardAuth(cardAuth);
            } catch (Exception e) {
                // An exception from either remote call ends the request here, before the status
                // switch.
                return processException(requestBean, e, result);
            }

            CardAuthStatus status = authResult.getStatus();
            switch (status) {
                // SUCCESS from card authorization means this card already has an account, so no
                // code is issued.
                case SUCCESS:
                    result.setResult(DEVICE_REGISTED, DEVICE_REGISTED_MSG);
                    return toSuccessResponseBean(requestBean, result);
                case CARD_NOT_EXIST:
                    result.setResult(DEVICE_NOT_EXIST, String.format(DEVICE_NOT_EXIST_MSG, card.getCardNo()));
                    return toSuccessResponseBean(requestBean, result);
                case CERT_NOT_REGIST:
                    // 通过校验，生成并发送短信验证码
                    return genMobileAuthcode(requestBean, card, mobile, result);
                case CARD_SN_NOT_ACCORD:
                case CERT_FREEZE:
                case CERT_REVOKED:
                    result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
                    return toSuccessResponseBean(requestBean, result);
                // Statuses without their own mapping pass through the status's numeric code and
                // message unchanged.
                default:
                    result.setResult(String.valueOf(status.code), status.msg);
                    return toSuccessResponseBean(requestBean, result);
            }
        }

        logger.debug("手机号验证失败");
        result.setResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
        return toSuccessResponseBean(requestBean, result);
    }

    /**
     * 通过校验之后，生成短信验证码，并发送及存库
     */
    private ResponseBean genMobileAuthcode(RequestBean requestBean,
                                           Card card, String mobile,
                                           CommonResult result) {
        // With start and end 0, no char array, letters false and numbers true, only digits are
        // drawn; an authcode.length of 6 gives a six-digit code.
        String randCodde = RandomStringUtils.random(SysCfg.getInteger("authcode.length"),
                0, 0, false, true, null, SECURE_RANDOM);

        MobileAuthcode authcode = new MobileAuthcode();
        authcode.setMobile(mobile);
        authcode.setCaAlg(card.getCaAlgType().getCaAlg());
        authcode.setCardNo(card.getCardNo());
        authcode.setCertSn(card.getCardSn());
        authcode.setMessage(randCodde);
        authcode.setCreateTime(System.currentTimeMillis());

        // 发短信
        ResultStatus retStatus = authCodeService.sendSMS(mobile,
                SysCfg.getString("sms.tempid"), randCodde,
                String.valueOf(SysCfg.getInteger("authcode.timeout") / 60));
        // OVER_LIMIT gets its own code "7"; every other non-success status is reported as a send
        // failure, code "6".
        if (retStatus != ResultStatus.SUCCESS) {
            if (retStatus == ResultStatus.OVER_LIMIT) {
                result.setResult(SMS_OVER_LIMIT, SMS_OVER_LIMIT_MSG);
                return toSuccessResponseBean(requestBean, result);
            }

            logger.debug("短信发送失败");
            result.setResult(SMS_SEND_FAILED, SMS_SEND_FAILED_MSG);
            return toSuccessResponseBean(requestBean, result);
        }

        logger.debug("短信发送成功");

        // The code is stored only after the SMS is sent, so a failed send leaves nothing in
        // storage.
        try {
            // 入库
            authCodeService.saveMobileAuthcode(authcode);
            Map<String, Object> authCodeInf = new HashMap<>();
            authCodeInf.put("invalidTime", SysCfg.getInteger("authcode.timeout"));
            // The success result carries only invalidTime; the code itself reaches the user by
            // SMS, not in this response.
            result.setResult("1", authCodeInf);
            return toSuccessResponseBean(requestBean, result);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }
    }

    @Override
    protected String getMethod() {
        // Method name this operator reports to its base class.
        return "getMobileAuthCode";
    }
}
