/*
 * Handles the terminal login request: it checks the caller's card and then the account password,
 * and returns the account's profile. OperatorWithX509 first enforces HTTPS and turns the client
 * certificate into a Card. It then calls operate, which parses the JSON params and runs a
 * card-only check. If that passes, operate branches to a mobile-number or account-name password
 * check, and each of those ends in queryUserInf on success. Every outcome handled here, service
 * exceptions included, goes back through toSuccessResponseBean, so clients must read the
 * CommonResult status code rather than rely on the response kind.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.auth.MobileAuth;
import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.MobileAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ums.model.Result;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.SysCfg;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.http.operator.bean.RegisterReqBean;
import com.ralvalor.pmc.upload.UploadFactory;
import com.ralvalor.pmc.utils.Card;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LoginDeviceOperator extends OperatorWithX509 {
    /**
     * Codes "2" to "9" belong to this operator and sit alongside the shared codes in
     * OperatorConstants; each is paired with the _MSG text that follows it.
     */
    private static final String ACCOUNT_NOT_EXIST = "2";
    private static final String ACCOUNT_NOT_EXIST_MSG = "帐号不存在";
    private static final String PWD_ERROR = "3";
    private static final String PWD_ERROR_MSG = "密码错误";
    private static final String DEVICE_NOT_EXIST = "4";
    private static final String DEVICE_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000";
    private static final String DEVICE_NOT_REGISTED = "5";
    private static final String DEVICE_NOT_REGISTED_MSG = "您的设备未注册帐号，请注册帐号";
    private static final String ACCOUNT_ERROR = "6";
    private static final String ACCOUNT_ERROR_MSG = "帐号错误";
    /**
     * This reuses the same text as code 5, so clients can tell the two cases apart only by the
     * code.
     */
    private static final String DEVICE_PARSE_ERROR = "7";
    private static final String DEVICE_PARSE_ERROR_MSG = "您的设备未注册帐号，请注册帐号";
    private static final String MOBILE_NOT_EXIST = "8";
    private static final String MOBILE_NOT_EXIST_MSG = "手机号未注册";
    private static final String MOBILE_CARD_NOT_ACCORD = "9";
    private static final String MOBILE_CARD_NOT_ACCORD_MSG = "手机号和卡号不对应";

    /**
     * Service references are fetched once per instance when the field initialises. service runs
     * the card, account and mobile checks, and accountService supplies the profile after a check
     * passes.
     */
    private ILoginService service =
            DefaultServiceRefer.getServiceRefer(ILoginService.class);
    private IAccountService accountService =
            DefaultServiceRefer.getServiceRefer(IAccountService.class);


    /**
     * Steps run in a fixed order: parameter validation, card-only check, password check, then
     * profile lookup; each step returns early on failure.
     */
    @Override
    public ResponseBean operate(RequestBean requestBean, Card card)
            throws ServiceException {
        /*
         * 响应结果
         */
        CommonResult result = new CommonResult();

        // validata returns null both for unparseable JSON and for a blank account or password, so
        // both cases give the same PARAMETER_ERROR reply.
        RegisterReqBean reqBean = validata(requestBean, card);
        // 参数有误的状态
        if (reqBean == null) {
            result.setResultStatus(PARAMETER_ERROR);
            result.setInfo(PARAMETER_ERROR_MSG);
            return toSuccessResponseBean(requestBean, result);
        }

        // The card-only check uses only certificate-derived values (card number, serial, CA
        // algorithm); the request parameters play no part until the password step.
        CardAuth cardAuth = new CardAuth();
        cardAuth.setCardNo(card.getCardNo());
        cardAuth.setCertSn(card.getCardSn());
        cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());

        CardAuthResult authResult = null;
        // 调用超框--单卡身份认证
        try {
            // Any exception from the check goes to processException: IllegalArgumentException
            // becomes PARAMETER_ERROR and anything else becomes SERVER_ERROR.
            authResult = service.cardAuth(cardAuth);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }
        CardAuthStatus status = authResult.getStatus();

        // 单卡认证结果
        if (status == CardAuthStatus.SUCCESS) {
            // 帐号符合手机号格式时走手机号认证
            if (reqBean.getAccount().matches(SysCfg.getString("mobile.regex"))) {
                // Whether an account counts as a mobile number depends entirely on the
                // mobile.regex setting in SysCfg. An account that matches it never reaches
                // userAuth.
                return mobileAuth(reqBean, card, requestBean, result);
            }
            return userAuth(requestBean, card, result, reqBean, status);

        } else { // 失败更进一步获取失败原因
            // Card-check failures are mapped onto this operator's codes; only statuses with no
            // case of their own are passed through.
            switch (status) {
                case CARD_NOT_EXIST: {// 卡对应服务端中的卡信息不存在-应该走初始化卡流程
                    // Only this branch appends the card number to the message; the CARD_NOT_EXIST
                    // branches in the password checks send the bare message.
                    result.setResult(DEVICE_NOT_EXIST, DEVICE_NOT_EXIST_MSG + "(卡号：" + card.getCardNo() + ")");
                    return toSuccessResponseBean(requestBean, result);
                }
                case CERT_NOT_REGIST: { // 卡对应的证书未注册
                    result.setResult(DEVICE_NOT_REGISTED, DEVICE_NOT_REGISTED_MSG);
                    return toSuccessResponseBean(requestBean, result);
                }
                // The three certificate-state failures all collapse into code 7, so the client
                // cannot tell which of them occurred.
                case CARD_SN_NOT_ACCORD: // 卡号与SN不匹配
                case CERT_FREEZE: // 证书被冻结
                case CERT_REVOKED: {// 证书被吊销
                    result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
                    return toSuccessResponseBean(requestBean, result);
                }
                default: { // 其它-需要原样返回
                    // Unmapped statuses send the enum's own numeric code and msg unchanged.
                    result.setResult(String.valueOf(status.code), status.msg);
                    return toSuccessResponseBean(requestBean, result);
                }
            }
        }
    }

    /**
     * 用户名密码身份认证
     */
    private ResponseBean userAuth(RequestBean requestBean, Card card,
                                  CommonResult result, RegisterReqBean reqBean, CardAuthStatus status) {
        // The user check identifies the caller by the account, card number, certificate serial and
        // CA algorithm together.
        UserAuth userAuth = new UserAuth();
        userAuth.setAccount(reqBean.getAccount());
        userAuth.setCardNo(card.getCardNo());
        userAuth.setCertSn(card.getCardSn());
        userAuth.setCaAlg(card.getCaAlgType().getCaAlg());
        // The password is sent only in the form PasswordUtils.encodePasswordSHA1 produces, never
        // as entered.
        userAuth.setPwd(PasswordUtils.encodePasswordSHA1(String
                .valueOf(reqBean.getPassword())));
        UserAuthStatus authStatus = null;
        try {
            authStatus = service.userAuth(userAuth);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }

        // Failures map onto this operator's codes. CARD_NOT_EXIST here gives code 4 without the
        // card-number suffix that operate adds.
        switch (authStatus) {
            case SUCCESS: { // 用户名三元组认证通过
                logger.debug("用户名密码==身份认证通过...");
                // The profile is looked up by card number, not by the account name the client
                // typed.
                return queryUserInf(card.getCardNo(), requestBean, result);
            }
            case ACCOUNT_CARD_NOT_ACCORD: { // 用户名与卡不对应
                result.setResult(ACCOUNT_ERROR, ACCOUNT_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case ACCOUNT_NOT_EXIST: { // 用户不存在
                result.setResult(ACCOUNT_NOT_EXIST, ACCOUNT_NOT_EXIST_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case CARD_NOT_EXIST: { // 卡不存在
                result.setResult(DEVICE_NOT_EXIST, DEVICE_NOT_EXIST_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case PASSWORD_VALIDATE: { //密码验证失败
                result.setResult(PWD_ERROR, PWD_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case CARD_SN_NOT_ACCORD: // 卡号与SN不匹配
            case CERT_FREEZE: // 证书被冻结
            case CERT_REVOKED: {// 证书被吊销
                result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            default: { // 其它-需要原样返回
                result.setResult(String.valueOf(authStatus.code), authStatus.msg);
                return toSuccessResponseBean(requestBean, result);
            }
        }

    }

    /**
     * 手机号密码身份认证
     */
    private ResponseBean mobileAuth(RegisterReqBean reqBean, Card card,
                                    RequestBean requestBean, CommonResult result) {
        // The mobile check sends the typed account as the mobile number, together with the card
        // number and certificate serial.
        MobileAuth mobileAuth = new MobileAuth();
        mobileAuth.setPwd(reqBean.getPassword());
        mobileAuth.setMobile(reqBean.getAccount());
        mobileAuth.setCardNo(card.getCardNo());
        mobileAuth.setCertSn(card.getCardSn());
        mobileAuth.setPwd(PasswordUtils.encodePasswordSHA1(String
                .valueOf(reqBean.getPassword())));

        MobileAuthStatus authStatus = null;
        try {
            // Exceptions are handled as in the card check, through processException.
            authStatus = service.mobileAuth(mobileAuth);
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }
        switch (authStatus) {
            case SUCCESS: { // 手机三元组认证通过
                logger.debug("手机号==身份认证通过...");
                return queryUserInf(card.getCardNo(), requestBean, result);
            }

            case CARD_NOT_EXIST: { // 卡不存在
                result.setResult(DEVICE_NOT_EXIST, DEVICE_NOT_EXIST_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            // This status maps to code 5, the same code operate uses for CERT_NOT_REGIST.
            case CARD_NOT_REGISTER: { //证书未注册
                result.setResult(DEVICE_NOT_REGISTED, DEVICE_NOT_REGISTED_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case MOBILE_NOT_EXIST: { //手机账户不存在
                result.setResult(MOBILE_NOT_EXIST, MOBILE_NOT_EXIST_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case PASSWORD_VALIDATE: { //密码验证失败
                result.setResult(PWD_ERROR, PWD_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);

            }
            // Code 9 is produced only on this mobile path.
            case MOBILE_CARD_NOT_ACCORD: { //手机和卡不对应
                result.setResult(MOBILE_CARD_NOT_ACCORD, MOBILE_CARD_NOT_ACCORD_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            case CARD_SN_NOT_ACCORD: // 卡号与SN不匹配
            case CERT_FREEZE: // 证书被冻结
            case CERT_REVOKED: {// 证书被吊销
                result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
                return toSuccessResponseBean(requestBean, result);
            }
            default: { // 其它-需要原样返回
                result.setResult(String.valueOf(authStatus.code), authStatus.msg);
                return toSuccessResponseBean(requestBean, result);
            }

        }
    }

    /**
     * 查询最新用户信息
     */
    private ResponseBean queryUserInf(String caNo, RequestBean requestBean, CommonResult result) {
        // The outer try also catches failures from the casts below, for example a non-String
        // thumbnailName, and routes them through processException.
        try {
            Result info = accountService.getUserInfo(caNo);
            // The account service reports 1 for found and 2 for a missing device; any other value
            // becomes SERVER_ERROR.
            switch (info.getResultStatus()) {
                case 1: {
                    result.setResultStatus(SUCCESS);
                    /*
                     * result.info 参数
                     */
                    @SuppressWarnings("unchecked")
                    Map<String, Object> inf = (Map<String, Object>) info.getInfo();
                    // Only the listed fields are copied to the reply. The "account" value is read
                    // from the "inf" key of the service result.
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("account", inf.get("inf"));
                    ret.put("deviceName", inf.get("deviceName"));
                    ret.put("nickName", inf.get("nickName"));
                    ret.put("mobile", inf.get("mobile"));
                    String thumbnailName = (String) inf.get("thumbnailName");
                    // 下载头像并放入返回结果
                    if (StringUtils.isNotBlank(thumbnailName)) {
                        // The suffix is the text after the last dot, or "png" when there is none.
                        // For example, "a.b.jpg" gives "jpg", "face" gives "png", and "pic." gives
                        // an empty suffix.
                        String suffix = thumbnailName.lastIndexOf(".") < 0 ? "png" : thumbnailName.substring(thumbnailName.lastIndexOf(".") + 1);
                        String filePath = (String) inf.get("thumbnailPath");
                        String avatar = null;
                        try {
                            // A failed avatar download fails the whole login with SERVER_ERROR,
                            // even though authentication already succeeded.
                            avatar = UploadFactory.getInstance().download(filePath, suffix);

                        } catch (Exception e) {
                            logger.error("下载帐户头像信息出错:" + e.getMessage(), e);
                            result.setResult(SERVER_ERROR, SERVER_ERROR_MSG);
                            return toSuccessResponseBean(requestBean, result);
                        }
                        // "avatar" and "suffix" appear in the reply only when thumbnailName is not
                        // blank.
                        ret.put("avatar", avatar);
                        ret.put("suffix", suffix);
                    }

                    result.setInfo(ret);
                    return toSuccessResponseBean(requestBean, result);

                }
                case 2: {
                    // The literal "4" and its message match DEVICE_NOT_EXIST and
                    // DEVICE_NOT_EXIST_MSG.
                    result.setResult("4", "您的设备未初始化，请咨询客服：400-000-0000");
                    return toSuccessResponseBean(requestBean, result);
                }
                default: {
                    result.setResult(SERVER_ERROR, SERVER_ERROR_MSG);
                    return toSuccessResponseBean(requestBean, result);
                }
            }
        } catch (Exception e) {
            return processException(requestBean, e, result);
        }

    }

    /**
     * Returns null both on a JSONException, which is logged, and on a missing or blank field.
     * isBlank treats null, empty and whitespace-only strings alike.
     */
    private RegisterReqBean validata(RequestBean requestBean, Card card) {
        RegisterReqBean req = null;
        try {
            req = JSONUtil.toSimpleJavaBean(requestBean.getParams(),
                    RegisterReqBean.class);
        } catch (JSONException e) {
            logger.error(e.getMessage(), e);
            return null;
        }

        if (req == null || StringUtils.isBlank(req.getAccount())
                || StringUtils.isBlank(req.getPassword())) {
            return null;
        }
        return req;
    }

    @Override
    protected String getMethod() {
        // This name is what OperatorWithStart.init logs when the bean starts.
        return "loginDevice";
    }
}
