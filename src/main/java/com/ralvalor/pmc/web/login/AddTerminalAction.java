/*
 * Serves the add-device and unlock pages, where a user signs in with a USB Key certificate plus
 * user name or mobile and password. The POST handler first checks the card remotely. It then logs
 * in through Shiro and stores an Account, with nickname, mobile and a locally saved avatar, as the
 * current operator. Binding is a second step. authCheckCode validates an auth code and records its
 * card number in the HTTP session. bindTerminal then accepts only that card for the logged-in
 * account and, on success, sends a device registration instruction. Logout deletes the saved
 * avatar file and ends the Shiro subject.
 */
package com.ralvalor.pmc.web.login;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.bean.Operator;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.security.provider.UsernamePasswordCardidToken;
import com.ralvalor.pmc.service.terminalbind.bean.TPmcUkAuthcode;
import com.ralvalor.pmc.service.terminalbind.interfaces.TerminalBindInfoService;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalManagerService;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.utils.HttpSessionUtil;
import com.ralvalor.pmc.utils.ImageUtil;
import com.ralvalor.pmc.utils.UUID;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.AccountInfo;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.session.Session;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AddTerminalAction extends BaseAction {
    
    /**
     * Remote account service, used for the mobile-to-account lookup, user info by card number, and
     * device binding.
     */
    private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);

    /**
     * Remote login service; only its cardAuth check is used here.
     */
    private ILoginService registerService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
    
    private static final String MESSAGE = "message";

    /**
     * Session key for the card number that passed authCheckCode; bindTerminal rejects any other
     * card number.
     */
    private static final String CHECKED_CARDNO = "checkcode-cardno";

    private static final String ACCOUNT_SUCCESS_MSG = "成功";

    private static final String ACCOUNT_NOT_EXIST_MSG = "帐号不存在";

    private static final String NEW_DEVICE_REGSITER_MSG = "新设备已经绑定";

    private static final String NEW_DEVICE_NOT_EXIST_MSG = "新设备在资产库中不存在";

    //登录页
    @RequestMapping(value = {"/add", "/unlock"}, method = RequestMethod.GET)
    public String phoneIndex(Boolean sessionTimeoutFlag, HttpServletRequest request,
            HttpServletResponse response, ModelMap model) {

        // Replaces the pmcUsername cookie with an empty value that expires after one second at
        // path '/'.
        Cookie cookie = new Cookie("pmcUsername", "");
        cookie.setMaxAge(1);
        cookie.setPath("/");
        response.addCookie(cookie);

        // The flag may be absent, so it is null-checked before unboxing.
        if (sessionTimeoutFlag != null && sessionTimeoutFlag) {
            model.addAttribute(MESSAGE, "会话超时，请重新登录");
        }

        String urlFormat =
                new StringBuilder().append("%s").append(request.getServerName()).append(":")
                        .append("%s").append(request.getContextPath()).toString();
        // The model gets the HTTPS base for the form, and the session keeps the HTTP base as
        // loginUrl.
        model.addAttribute("path", String.format(urlFormat, "https://", WebConstants.HTTPS_PORT));
        request.getSession().setAttribute("loginUrl",
                String.format(urlFormat, "http://", WebConstants.HTTP_PORT));
        // 安全中心的url
        request.getSession().setAttribute("safecenterUrl", WebConstants.SAFECENTER_URL);

        // Only '/add' or '/add.do', matched as the whole servlet path, gives the add-device view;
        // every other path gets the unlock view.
        return request.getServletPath().matches("^/add(\\.do)?$") ? "phone/auth"
                : "unlockPhone/index";
    }

    @RequestMapping(value = {"/add/out", "/unlockout"}, method = RequestMethod.GET)
    public String logout(HttpServletRequest request, HttpServletResponse response) {

        // Requires a logged-in operator whose current user is an Account. deleteQuietly raises no
        // error when the avatar file is absent.
        final Account account = (Account) OperatorUtil.getOperator().getCurrUser();
        FileUtils.deleteQuietly(new File(HttpSessionUtil.getRootPath() + account.getAvatar()));

        logger.info(WebConstants.ENUM_LOG_TYPE.logoutLog.value, "退出成功");
        SecurityUtils.getSubject().logout();

        // Only the port is a placeholder here; the scheme is prefixed in the redirect string.
        String urlFormat = new StringBuilder().append(request.getServerName()).append(":")
                .append("%s").append(request.getContextPath()).toString();
        String back = request.getServletPath().matches("^/add(\\.do)?$") ? "/add" : "/unlock";
        return "redirect:http://" + String.format(urlFormat, WebConstants.HTTP_PORT) + back;
    }

    /**
     * 认证加锁设备
     * 
     * @param userName
     * @param password
     * @param cert
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = {"/add", "/unlock"}, method = RequestMethod.POST)
    public String authUser(String userName, String password, String cert,
            HttpServletRequest request, HttpServletResponse response) {

        // Set first so that every return below, including failure views, renders with the HTTPS
        // base path.
        final String httpsPath = "https://" + request.getServerName() + ":"
                + WebConstants.HTTPS_PORT + request.getContextPath();
        request.setAttribute("path", httpsPath);

        // Defaults for the add paths; unlock paths replace both the failure view (back) and the
        // success view (forward).
        String back = "phone/auth";
        String forward = "phone/index";
        if (!request.getServletPath().matches("^/add(\\.do)?$")) {
            back = "unlockPhone/index";
            forward = "unlockPhone/unlock";
        }

        // The certificate is checked before user name and password, so a bad certificate reports
        // an identity failure even when both fields are blank.
        Card card = getCert(cert);
        if (card == null) {
            request.setAttribute(MESSAGE, "身份认证失败");
            return back;
        }

        if (StringUtils.isBlank(userName)) {
            request.setAttribute(MESSAGE, "用户名不能为空");
            return back;
        }

        if (StringUtils.isBlank(password)) {
            request.setAttribute(MESSAGE, "密码不能为空");
            return back;
        }

        try {
            CardAuth cardAuth = new CardAuth();
            cardAuth.setCardNo(card.getCardNo());
            cardAuth.setCertSn(card.getCardSn());
            cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());
            // Checks the card number, certificate serial and algorithm remotely; only SUCCESS goes
            // on to the password login, and the other statuses each set a message.
            CardAuthResult cardAuthResult = registerService.cardAuth(cardAuth);
            switch (cardAuthResult.getStatus()) {
                case SUCCESS:
                    // 账户
                    String accountName = getAccountName(userName);

                    if (StringUtils.isBlank(accountName)) {
                        request.setAttribute(MESSAGE, "账号或密码错误");
                        return back;
                    }

                    // 将当前令牌传入shiro进行登录操作，由shiro的realm进行权限控制
                    UsernamePasswordCardidToken token = new UsernamePasswordCardidToken(accountName, password);
                    token.setCardNo(card.getCardNo());
                    token.setCardSn(card.getCardSn());
                    // A failed login throws and is handled by the catches below, so no Account,
                    // operator or session attribute is set.
                    SecurityUtils.getSubject().login(token);

                    // 构造用户信息 存放session shiro logger等
                    Account account = new Account();
                    account.setAccount(accountName);
                    account.setCardNo(card.getCardNo());
                    account.setSn(card.getCardSn());
                    account.setIp(request.getRemoteAddr());
                    account.setCaAlg(card.getCaAlgType().getCaAlg());
                    account.setTime(System.currentTimeMillis());

                    // 这里需要根据usb_key获取账户信息(nickName，头像地址avatar等)
                    ResultBean userInfo = accountService.queryUserInfo(account.getCardNo());
                    logger.debug("获取头像信息结果是否成功:{}", (userInfo.getResultStatus() == 1));

                    if (userInfo.getResultStatus() == 1) {
                        UserInfo info = (UserInfo) userInfo.getInfo();
                        account.setNickname(info.getNickName());
                        account.setMobile(info.getMobile());
                        logger.debug("用户信息:昵称={},手机号={}", info.getNickName(), info.getMobile());

                        if (StringUtils.isNotBlank(info.getAvatar())) {
                            try {
                                // 保存头像文件
                                String path = "/avatars/" + UUID.getUUID() + '.' + info.getSuffix();
                                ImageUtil.read(info.getAvatar()).transferTo(info.getSuffix(), new File(HttpSessionUtil.getRootPath() + path));
                                account.setAvatar(path);
                            } catch (IOException e) {
                                logger.error(e.getMessage(), e);
                            }
                        }
                    }

                    // The Account becomes the current user that logout and bindTerminal read back
                    // through OperatorUtil.
                    final Operator operator = new Operator(account.getAccount(), null, account);
                    OperatorUtil.setOperator(operator); // 刷新操作者
                    Session session = org.apache.shiro.SecurityUtils.getSubject().getSession();
                    // Stores the card number in the Shiro session under 'session-login'.
                    session.setAttribute("session-login", card.getCardNo());

                    request.setAttribute("account", account);

                    return forward;
                case CARD_NOT_EXIST:
                    request.setAttribute(MESSAGE, "该USB Key未录入云平台，请咨询客服：400-000-0000(卡号:"
                            + card.getCardNo() + ")");
                    return back;
                case CERT_NOT_REGIST:
                    request.setAttribute(MESSAGE, "该USB Key未绑定您的帐号，是否到<a href='login.do'>个人中心</a>绑定？");
                    return back;
                case CARD_SN_NOT_ACCORD:
                case CERT_FREEZE:
                case CERT_REVOKED:
                    request.setAttribute(MESSAGE, "USB Key解析失败,请联系管理员");
                    return back;
                default:
                    // Unlisted statuses break to the shared failure return at the end and show the
                    // status's own message.
                    request.setAttribute(MESSAGE, cardAuthResult.getStatus().msg);
                    break;
            }
        } catch (LockedAccountException e) {
            request.setAttribute(MESSAGE, "帐户已被停用");
        } catch (UnknownAccountException e) {
            request.setAttribute(MESSAGE, "未知用户信息");
        } catch (IncorrectCredentialsException e) {
            request.setAttribute(MESSAGE, "身份验证失败");
        } catch (AuthenticationException e) {
            logger.error(e.getMessage(), e);
            request.setAttribute(MESSAGE, e.getMessage());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            request.setAttribute(MESSAGE, "身份验证失败，访问异常");
        }
        return back;
    }

    /**
     * Returns the input unchanged unless it matches MOBILE_REGEX, in which case it returns
     * whatever the remote lookup gives; authUser treats a blank value as failure.
     */
    private String getAccountName(String userName) throws Exception {

        String account = null;
        if (userName.matches(WebConstants.MOBILE_REGEX)) {// 通过手机号获取
            account = accountService.queryAccountByMobile(userName);
        } else { // 通过用户名获取
            account = userName;
        }
        return account;
    }
   
    /**
     * 通过验证码验证
     * 
     * @param checkCode 原始验证码
     * @return 验证结果，成功时包含卡号、证书序列号、算法和设备uuid
     */
    @RequestMapping(value = "/phone/checkCode", method = RequestMethod.POST)
    @ResponseBody
    public Object authCheckCode(String checkCode, HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        
        if (StringUtils.isBlank(checkCode)) {
            result.put(MESSAGE, "验证码为空");
            return result;
        }
        
        // Both the length and the pattern from WebConstants must hold before the remote check is
        // made.
        if (checkCode.length() != WebConstants.AUTHCODE_LENGTH || !checkCode.matches(WebConstants.AUTHCODE_MATCHES)) {
            result.put(MESSAGE, "验证码格式错误");
            return result;
        }
        
        // 验证原始验证码
        TerminalBindInfoService bindInfoService = DefaultServiceRefer.getServiceRefer(TerminalBindInfoService.class);
        // Checked remotely with AUTHCODE_TIMEOUT. The map's 'success' value is cast and unboxed
        // directly, so it must be a non-null Boolean.
        Map<String, Object> bindResult = bindInfoService.checkCode(checkCode, WebConstants.AUTHCODE_TIMEOUT);
        if ((Boolean) bindResult.get("success")) {
            result.put("success", true);
            TPmcUkAuthcode ukAuthcode = (TPmcUkAuthcode) bindResult.get("ukAuthcode");
            // 记下验证码已通过的卡，绑定时只接受这张卡
            request.getSession().setAttribute(CHECKED_CARDNO, ukAuthcode.getCardno());
            
            // These fields are what the client later sends back to bindTerminal.
            result.put("cardno", ukAuthcode.getCardno());
            result.put("sn", ukAuthcode.getCertSn());
            result.put("caAlg", ukAuthcode.getCaAlg());
            result.put("uuid", bindResult.get("deviceUUID"));
        } else {
            // On failure the service's map is copied in, so its own 'success' and message values
            // replace the defaults.
            result.putAll(bindResult);
        }
        
        return result;
    }
    
    /**
     * 将设备绑定到当前账户
     * 
     * @param cardno 卡号
     * @param sn 证书序列号
     * @param caAlg 证书算法
     * @return 绑定结果
     */
    @RequestMapping(value = "/phone/bindTerminal", method = RequestMethod.POST)
    @ResponseBody
    public Object bindTerminal(String cardno, String sn, String caAlg, HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        // Requires a logged-in operator whose current user is an Account, as set by authUser.
        Account account = (Account) OperatorUtil.getOperator().getCurrUser();
        if (StringUtils.isBlank(account.getAccount()) || (StringUtils.isBlank(cardno)) || (StringUtils.isBlank(sn)) ||
                StringUtils.isBlank(caAlg)) {
            result.put(MESSAGE, "参数错误");
            return result;
        }
        // The card number must equal the one authCheckCode stored in this session; a missing
        // session value also fails this equals.
        if (!cardno.equals(request.getSession().getAttribute(CHECKED_CARDNO))) {
            result.put(MESSAGE, "请先通过验证码验证");
            return result;
        }

        CardInfo cardInfo = new CardInfo();
        cardInfo.setAccount(account.getAccount());
        // Integer.valueOf throws NumberFormatException for non-numeric caAlg.
        cardInfo.setCaAlg(Integer.valueOf(caAlg));
        cardInfo.setCardNo(cardno);
        cardInfo.setSn(sn);

        // Codes handled below: 1 bound, 2 account missing, 3 device already bound, 4 device not in
        // the asset store. Any other code leaves success false with no message.
        int resultCode = accountService.bindDevice(cardInfo);
        switch (resultCode) {
            case 1:
                // 发送注册指令
                ResultBean commonResult = accountService.queryUserInfo(cardno);
                if (commonResult.getResultStatus() == 1){
                    UserInfo userInfo = (UserInfo)commonResult.getInfo();

                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setAccount(userInfo.getAccount());
                    accountInfo.setAvatar(userInfo.getAvatar());
                    accountInfo.setDeviceName(userInfo.getDeviceName());
                    accountInfo.setNickName(userInfo.getNickName());
                    accountInfo.setMobile(userInfo.getMobile());

                    if (accountInfo != null){
                        result.put(MESSAGE,ACCOUNT_SUCCESS_MSG);
                        result.put("success",true);
                        logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"通过验证码添加手机【{}】成功",userInfo.getDeviceName());
                        // 发送设备注册指令
                        TerminalManagerService terminalManager = DefaultServiceRefer.getServiceRefer(TerminalManagerService.class);
                        String accountInfoStr = null;
                        try {
                            // The AccountInfo JSON is sent with the card number. A JSON error is
                            // only logged, and success stays true because it was already set.
                            accountInfoStr = JSONUtil.toJSONString(accountInfo);
                            terminalManager.sendDeviceRegInstruction(cardno, accountInfoStr);
                        } catch (JSONException e) {
                            logger.error("发送注册成功指令内容转换JSON异常{}",e);
                        }
                    }
                }else if (commonResult.getResultStatus() == 2){
                    result.put(MESSAGE,ACCOUNT_NOT_EXIST_MSG);
                }
                break;
            case 2:
                result.put(MESSAGE,ACCOUNT_NOT_EXIST_MSG);
                break;
            case 3:
                result.put(MESSAGE,NEW_DEVICE_REGSITER_MSG);
                break;
            case 4:
                result.put(MESSAGE,NEW_DEVICE_NOT_EXIST_MSG);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Parses the certificate text with CertUtil and extracts the card. Null is returned for an
     * unparsable certificate, a missing card, a blank card number, or any exception, which is
     * logged.
     */
    private Card getCert(String certB64) {
        try {
            X509Certificate cert = CertUtil.getCertFromStr(certB64);
            if (null == cert) {
                return null;
            }

            Card card = CertUtil.getCard(cert);
            if (card == null || StringUtils.isBlank(card.getCardNo())) {
                return null;
            }
            return card;
        } catch (Exception e) {
            logger.error("检测登录卡号与证书内卡号是否一致时异常", e);
        }
        return null;
    }

    /**
     * Plain GET that returns the terminal/index view with no model data.
     */
    @RequestMapping(value = "/addDevice/index", method = RequestMethod.GET)
    public String addTerminalIndex(){
        return "terminal/index";
    }
}
