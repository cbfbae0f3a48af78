/*
 * Issues a verification code for a USB key card, with no phone number or SMS involved. operate
 * builds a CardAuth from the request's card and maps the login service's status to a result code.
 * Only CERT_NOT_REGIST reaches genUkAuthcode, which draws a code from the configured character
 * set, stores it and returns the code itself in the response. All outcomes are written to a
 * CommonResult and sent through toSuccessResponseBean, and exceptions go through processException.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.SysCfg;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;
import com.ralvalor.pmc.service.uk.authcode.interfaces.UkAuthcodeService;
import com.ralvalor.pmc.utils.Card;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

@Component
public class GetUSBKeyAuthCodeOperator extends OperatorWithX509 {

    /** 设备未初始化 **/
    private static final String DEVICE_NOT_EXIST = "2";

    private static final String DEVICE_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000";

    /** 设备已注册 **/
    private static final String DEVICE_REGISTED = "3";

    private static final String DEVICE_REGISTED_MSG = "您的设备已注册过帐号";

    /** 设备暂不可用 **/
    private static final String DEVICE_PARSE_ERROR = "4";

    private static final String DEVICE_PARSE_ERROR_MSG = "您的设备暂不可用，请咨询客服：400-000-0000";

    /** 验证码使用安全随机数生成 **/
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private ILoginService service = DefaultServiceRefer.getServiceRefer(ILoginService.class);

    private UkAuthcodeService ukAuthCodeService = DefaultServiceRefer.getServiceRefer(UkAuthcodeService.class);

    @Override
    public ResponseBean operate(RequestBean requestBean, Card card) throws ServiceException {
        CommonResult result = new CommonResult();

        CardAuth cardAuth = new CardAuth();
        cardAuth.setCardNo(card.getCardNo());
        cardAuth.setCertSn(card.getCardSn());
        cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());

        CardAuthResult authResult = null;
        try {
            // Any exception from the card lookup ends the request before the status switch.
            authResult = service.cardAuth(cardAuth);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }

        CardAuthStatus status = authResult.getStatus();
        switch (status) {
            // SUCCESS means the card is already registered, so it is answered with code "3" and no
            // code is generated.
            case SUCCESS:
                result.setResult(DEVICE_REGISTED, DEVICE_REGISTED_MSG);
                return toSuccessResponseBean(requestBean, result);
            case CARD_NOT_EXIST:
                // The card number is appended by concatenation, not by a format placeholder.
                result.setResult(DEVICE_NOT_EXIST, DEVICE_NOT_EXIST_MSG + "(卡号：" + card.getCardNo() + ")");
                return toSuccessResponseBean(requestBean, result);
            case CERT_NOT_REGIST:
                // 创建验证码
                return genUkAuthcode(requestBean, card, result);
            case CARD_SN_NOT_ACCORD:
            case CERT_FREEZE:
            case CERT_REVOKED:
                result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            default:
                // Unmapped statuses pass through the status's own numeric code and message.
                result.setResult(String.valueOf(status.code), status.msg);
                return toSuccessResponseBean(requestBean, result);
        }
    }

    /**
     * 通过校验之后，生成验证码，并存库
     */
    private ResponseBean genUkAuthcode(RequestBean requestBean,
                                       Card card, CommonResult result) {
        String chars = SysCfg.getString("authcode.chars");
        // When authcode.chars is set, every character is drawn from it over indices 0 to its
        // length with no letter or digit filter, so chars "ABC123" and length 4 give a code such
        // as "3CA1". When it is unset, no array and a zero range are passed.
        String randCodde = RandomStringUtils.random(SysCfg.getInteger("authcode.length"),
                0, chars == null ? 0 : chars.length(), false, false,
                chars == null ? null : chars.toCharArray(), SECURE_RANDOM);

        UkAuthcode authcode = new UkAuthcode();
        authcode.setCaAlg(card.getCaAlgType().getCaAlg());
        authcode.setCardNo(card.getCardNo());
        authcode.setCertSn(card.getCardSn());
        authcode.setMessage(randCodde);
        authcode.setCreateTime(System.currentTimeMillis());

        // Unlike the mobile flow, nothing is sent before saving; the stored code goes straight
        // back to the caller.
        try {
            // 入库
            ukAuthCodeService.saveUkAuthcode(authcode);
            Map<String, Object> authCodeInf = new HashMap<>();
            // The generated code is returned in the response body together with its validity
            // period.
            authCodeInf.put("authCode", randCodde);
            authCodeInf.put("invalidTime", SysCfg.getInteger("authcode.timeout"));
            result.setResult("1", authCodeInf);
            return toSuccessResponseBean(requestBean, result);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }
    }

    @Override
    protected String getMethod() {
        // Method name this operator reports to its base class.
        return "getUSBKeyAuthCode";
    }
}
