/*
 * Handles a terminal request to change the mobile number of an account. operate parses the request
 * parameters into a string map and requires account, phone and authCode. mobileAuthcode then
 * checks the code against the one stored for this phone and card, and rejects numbers that are
 * already registered. Only if that check leaves status "1" is the user updated, and only when the
 * account owns the calling card. On success it writes an operator log and pushes an updatePhone
 * message. Every outcome, failures included, goes back through toSuccessResponseBean, with the
 * status and info carried in CommonResult.
 */
package com.ralvalor.pmc.http.operator;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.model.User;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.SysCfg;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.sc.PushSCUtil;
import com.ralvalor.pmc.pnClient.bean.PushModel;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.interfaces.MobileAuthcodeService;
import com.ralvalor.pmc.utils.Card;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 更改手机号
 */
@Component
public class UpdatePhoneOperator extends OperatorWithX509 {

    /**
     * Account service used both to look up the account that owns a card and to apply the mobile
     * update.
     */
    private IAccountService service = DefaultServiceRefer.
            getServiceRefer(IAccountService.class);

    /**
     * UPDATE_FAIL has the same value "2" as AUTHCODE_ERROR, so a client can tell the two apart
     * only by the info message.
     */
    private static final String UPDATE_FAIL = "2";
    private static final String UPDATE_FAIL_MSG = "修改手机号失败";

    /**
     * Looks up the stored authentication code for a phone and card within the configured timeout.
     */
    private MobileAuthcodeService authCodeService =
            DefaultServiceRefer.getServiceRefer(MobileAuthcodeService.class);
    /**
     * Used to check whether the new mobile number is already registered.
     */
    private IRegisterService registerService = DefaultServiceRefer
            .getServiceRefer(IRegisterService.class);
    private static final String AUTHCODE_ERROR = "2";
    private static final String AUTHCODE_ERROR_MSG = "验证码错误";
    private static final String MOBILE_REGISTED = "3";
    private static final String MOBILE_REGISTED_MSG = "手机号已注册";

    /**
     * Returned when no stored code is found for the phone and card within authcode.timeout.
     */
    private static final  String AUTH_CODE_TIMEOUT = "7";
    private static final String AUTH_CODE_TIMEOUT_MSG = "验证码超时";

    @SuppressWarnings("unchecked")
    @Override
    public ResponseBean operate(RequestBean requestBean, Card card) throws ServiceException {
        CommonResult result = new CommonResult();
        HashMap<String, String> map = null;
        try {
            // A parse failure raises JSONException, which is handled below as a parameter error.
            map = (HashMap<String, String>) JSONUtil.toSimpleJavaBean(
                    requestBean.getParams(),
                    new TypeReference<HashMap<String, String>>() {}
            );
            // A null map, or any of the three fields that is missing, empty or whitespace only,
            // gives a parameter error before any service is called.
            if (map == null ||
                    StringUtils.isBlank(map.get("account")) ||
                    StringUtils.isBlank(map.get("phone")) ||
                    StringUtils.isBlank(map.get("authCode"))) {
                result.setResultStatus(PARAMETER_ERROR);
                result.setInfo(PARAMETER_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
        } catch (JSONException e) {
            logger.error(e.getMessage(),e);
            result.setResultStatus(PARAMETER_ERROR);
            result.setInfo(PARAMETER_ERROR_MSG);
            return toSuccessResponseBean(requestBean, result);
        }
        String phone = map.get("phone");
        String authcode = map.get("authCode");
        // mobileAuthcode fills in and returns the same CommonResult, so its status and info become
        // this response's.
        result = mobileAuthcode(requestBean, phone, authcode, card, result);
        // Any status other than success from the code check ends the request with that status and
        // message.
        if (result.getResultStatus() != "1") {
            return toSuccessResponseBean(requestBean, result);
        }
        User user = null;
        int status ;
        try {
            user = new User();
            user.setAccount(map.get("account"));
            user.setMobile(map.get("phone"));
            // 只能修改本卡所属帐号的手机号
            status = user.getAccount().equals(service.getAccountByCardNo(card.getCardNo())) ? service.updateUser(user) : 0;
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException from the services is reported as a parameter error. Any
            // other exception is reported as a server error.
            logger.error(e.getMessage(), e);
            result.setResultStatus(PARAMETER_ERROR);
            result.setInfo(PARAMETER_ERROR_MSG);
            return toSuccessResponseBean(requestBean, result);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            result.setResultStatus(SERVER_ERROR);
            result.setInfo(SERVER_ERROR_MSG);
            return toSuccessResponseBean(requestBean, result);
        }
        // Only an update count of 1 is success. For example, 0 from the ownership check or from
        // updateUser gives UPDATE_FAIL.
        switch (status) {
            case 1:
                result.setResultStatus("1");

                // Payload for the push carries the account, the card number as selfIdentity, and
                // the new mobile.
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("account", user.getAccount());
                content.put("selfIdentity", card.getCardNo());
                content.put("mobile", user.getMobile());
                String logContent = "终端-设置手机号为【" + user.getMobile() + "】";
                // Logs the change against the account, with the client's remote address.
                updateOperatorLog(user.getAccount(), requestBean.getServletRequest()
                        .getRemoteAddr(), logContent);
                // The push's boolean result is not used, so the response reports success whether
                // or not the message was handed off.
                PushSCUtil.sendSCMsg(PushModel.updatePhone, content);

                break;
            default:
                result.setResultStatus(UPDATE_FAIL);
                result.setInfo(UPDATE_FAIL_MSG);
                break;
        }
        return toSuccessResponseBean(requestBean, result);
    }

    /**
     * 获取方法.
     */
    @Override
    protected String getMethod() {
        return "updatePhone";
    }

    /**
     * 验证码校验过程.
     */
    private CommonResult mobileAuthcode(RequestBean requestBean, String phone,
                                        String authcode, Card card, CommonResult result) {
        MobileAuthcode auth = null;
        try {
            // The timeout comes from SysCfg key authcode.timeout. The lookup uses phone, card
            // number and card serial together, so a code issued to another card does not match.
            auth = authCodeService.queryMobileAuthcode(
                    SysCfg.getInteger("authcode.timeout"), phone, card.getCardNo(), card.getCardSn());
        } catch (Exception e) {
            // A failure in the lookup gives a server error, not a code error.
            logger.error("查询数据库异常：{}", e);
            result.setResult(SERVER_ERROR, SERVER_ERROR_MSG);
            return result;
        }
        if (auth == null) {
            result.setResult(AUTH_CODE_TIMEOUT, AUTH_CODE_TIMEOUT_MSG);
            return result;
        }
        // Comparison ignores case, so "ab12" matches "AB12". authcode is non-null because operate
        // checked it. A null stored message makes equalsIgnoreCase false, which is reported as a
        // wrong code.
        if (authcode.equalsIgnoreCase(auth.getMessage())) {
            // A correct code still fails with MOBILE_REGISTED when the number is already in use.
            if (registerService.checkMobile(phone)) {
                result.setResult(MOBILE_REGISTED, MOBILE_REGISTED_MSG);
                return result;
            } else {
                // Only this path sets the success status, and it leaves info unchanged.
                result.setResultStatus("1");
            }
        } else {
            result.setResult(AUTHCODE_ERROR, AUTHCODE_ERROR_MSG);
            return result;
        }
        return result;
    }
}
