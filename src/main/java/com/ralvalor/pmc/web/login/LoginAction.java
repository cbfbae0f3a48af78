/*
 * Handles sign-in, sign-out and the post-login home page for a console that authenticates with a
 * user name, a password and a USB Key certificate. The POST login turns the Base64 certificate
 * into a Card and checks that card with the remote login service. It may swap a mobile number for
 * the account name, then logs in through Shiro with a token that carries the card number and
 * serial. On success it builds an Account with nickname, mobile and avatar, stores it as the
 * Operator and remembers the user name in a cookie. The isFirstLogin session flag set there gates
 * the firstLogin page until index clears it, and logout deletes the avatar file written at login.
 */
package com.ralvalor.pmc.web.login;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.bean.Operator;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.security.provider.UsernamePasswordCardidToken;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalStatisticsService;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.utils.HttpSessionUtil;
import com.ralvalor.pmc.utils.ImageUtil;
import com.ralvalor.pmc.utils.UUID;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
public class LoginAction extends BaseAction {
	/**
	 * Both this field and systemLogService refer to SystemLogService. This one handles first-login
	 * tracking during login, and the other supplies the home-page log list.
	 */
	private SystemLogService service = DefaultServiceRefer.getServiceRefer(SystemLogService.class);
	private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);
	private ILoginService loginService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
	private TerminalStatisticsService statisticsService;
	private SystemLogService systemLogService;

	public LoginAction () {
		this.statisticsService = DefaultServiceRefer.getServiceRefer(TerminalStatisticsService.class);
		this.systemLogService = DefaultServiceRefer.getServiceRefer(SystemLogService.class);
	}

	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public String login(Boolean sessionTimeoutFlag, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		// An empty pmcUsername cookie with a one-second max age replaces any name remembered by an
		// earlier login, so showing the login page forgets it.
		Cookie userNameCookie = new Cookie("pmcUsername", "");
		userNameCookie.setMaxAge(1);
		userNameCookie.setPath("/");
		response.addCookie(userNameCookie);
		if (sessionTimeoutFlag != null && sessionTimeoutFlag) {
			model.addAttribute("message", "会话超时，请重新登录");
		}
		String url = "%s" + request.getServerName() + ":" + "%s" + request.getContextPath();
		String httpPath = String.format(url, "http://", WebConstants.HTTP_PORT);
		String loginUrl = httpPath + "/login.do";
		String urls = String.format(url, "https://", WebConstants.HTTPS_PORT);
		model.addAttribute("path", urls);
		// The session keeps the plain-http login URL and the safecenter URL so that later pages
		// can read them.
		request.getSession().setAttribute("loginUrl", loginUrl);
        request.getSession().setAttribute("safecenterUrl",WebConstants.SAFECENTER_URL);
		// A plain-http request renders the login view. Any other scheme redirects to loginDirect,
		// and the query string carries sessionTimeoutFlag=true forward only when the flag was set.
		return request.getScheme().equalsIgnoreCase("http") ? "login" : "redirect:loginDirect.do" + (sessionTimeoutFlag != null && sessionTimeoutFlag ? "?sessionTimeoutFlag=true" : "");
	}

	/**
	 * 登录方式：直接跳转至http的登录页面登录
	 */
	@RequestMapping(value = "/loginDirect")
	public String loginDirect(HttpServletRequest request, ModelMap map) {
		// The raw query string, such as sessionTimeoutFlag=true or null when there is none, goes
		// to the view so the redirect target can keep it.
		map.put("queryString", request.getQueryString());
		return "loginDirect";
	}

	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public String login(String userName, String password, String cert, String cardHandle, HttpServletRequest request, HttpServletResponse response) {
		// Every failure branch below re-renders the login view, which expects the same https path
		// attribute that the GET handler supplies.
		String httpsPath = "https://" + request.getServerName() + ":" + WebConstants.HTTPS_PORT + request.getContextPath();
		request.setAttribute("path", httpsPath);
		// Checks run in a fixed order: certificate, blank user name, blank password, remote card
		// check, then Shiro. Each failure sets a message and stops before the later steps.
		Card card = this.getCert(cert);
		if (card == null) {
			request.setAttribute("message", "身份认证失败");
			return "login";
		}

		if (StringUtils.isBlank(userName)) {
			request.setAttribute("message", "用户名不能为空");
			return "login";
		}
		if (StringUtils.isBlank(password)) {
			request.setAttribute("message", "密码不能为空");
			return "login";
		}

		// The call returns null after it has set its own message. On success it may hand back the
		// account name in place of a mobile number.
		userName = cardAccountAuth(userName, request, card);
		if (userName == null) {
			return "login";
		}

		try {
			// The card number and serial from the certificate travel in the token together with
			// the user name and password.
			UsernamePasswordCardidToken token = new UsernamePasswordCardidToken(userName, password);
			token.setCardNo(card.getCardNo());
			token.setCardSn(card.getCardSn());
			SecurityUtils.getSubject().login(token);
		} catch (LockedAccountException e) {
			request.setAttribute("message", "帐户已被停用");
			return "login";
		} catch (UnknownAccountException e) {
			request.setAttribute("message", "未知用户信息");
			return "login";
		} catch (IncorrectCredentialsException e) {
			request.setAttribute("message", "登录失败");
			return "login";
		} catch (AuthenticationException e) {
			// Only this generic branch logs the error and shows the exception's own text to the
			// user.
			logger.error(e.getMessage(),e);
			request.setAttribute("message", e.getMessage());
			return "login";
		}

		Account account = new Account();
		account.setAccount(userName);
		account.setCardNo(card.getCardNo());
		account.setSn(card.getCardSn());
		account.setCaAlg(card.getCaAlgType().getCaAlg());
		account.setIp(request.getRemoteAddr());
		account.setTime(System.currentTimeMillis());
		//获取头像，需要传入平台侧账号ID，即usd key 卡号
		ResultBean userInfoResult = accountService.queryUserInfo(account.getCardNo());
		logger.debug("获取头像信息结果是否成功:{}", userInfoResult.getResultStatus() == 1);
		// Only a result status of 1 fills nickname and mobile. Any other status leaves those
		// fields and the avatar unset, and login still continues.
		if (userInfoResult.getResultStatus() == 1) {
			UserInfo info = (UserInfo) userInfoResult.getInfo();
			account.setNickname(info.getNickName());
			if (StringUtils.isNotBlank(info.getMobile())) {
				account.setMobile(info.getMobile());
			}
			logger.debug("用户信息:昵称={},手机号={}", info.getNickName(), info.getMobile());
			if (StringUtils.isNotBlank(info.getAvatar())) {
				try {
					// The avatar is written under the web root as /avatars/ plus a random UUID and
					// the suffix reported by the user service. If an IOException occurs, it is
					// only logged and the avatar path stays unset.
					String path = "/avatars/" + UUID.getUUID() + '.' + info.getSuffix();
					ImageUtil.read(info.getAvatar()).transferTo(info.getSuffix(), new File(HttpSessionUtil.getRootPath() + path));
					account.setAvatar(path);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}

		// The Account becomes the operator's current user, and logout and getIndexInf later read
		// it back through OperatorUtil.
		Operator operator = new Operator(account.getAccount(), null, account);
		OperatorUtil.setOperator(operator);
		Session session = SecurityUtils.getSubject().getSession();
		// The Shiro session records the card number used for this login.
		session.setAttribute("session-login", card.getCardNo());
		//记住用户名（不记住密码）
		Cookie userNameCookie = new Cookie("pmcUsername", userName);
		userNameCookie.setPath("/");
		//浏览器关闭即失效
		userNameCookie.setMaxAge(-1);
		response.addCookie(userNameCookie);
		try {
			// A failure while checking or saving the first login is logged at debug level only, so
			// it never blocks a login that has already succeeded.
			boolean isFirstLogin = service.isFirstLogin(userName, card.getCardNo());
			if (isFirstLogin) {
				// saveUkLogin runs only after the flag is set, which lets the firstLogin page open
				// for this session.
				session.setAttribute("isFirstLogin", true);     //用于页面判断是否是第一次登陆
				service.saveUkLogin(userName, card.getCardNo());
			}
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		//操作日志登录成功
		logger.info(WebConstants.ENUM_LOG_TYPE.loginLog.value, "登录成功");
		return "redirect:/index.do";
	}

	//检测账号是否合法
	private String cardAccountAuth(String userName, HttpServletRequest request, Card card) {
		//检测卡信息
		CardAuth cardAuth = new CardAuth();
		// The card number, certificate serial and CA algorithm from the certificate make up the
		// request for the remote card check.
		cardAuth.setCardNo(card.getCardNo());
		cardAuth.setCertSn(card.getCardSn());
		cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());
		CardAuthStatus result = null;
		try {
			// Any exception from the remote call becomes a generic retry message and a null
			// result.
			CardAuthResult cardAuthResult = loginService.cardAuth(cardAuth);
			result = cardAuthResult.getStatus();
		} catch (Exception e) {
			request.setAttribute("message", "登录失败，请稍后重试");
			logger.debug(e.getMessage(), e);
			return null;
		}
		// Every status other than SUCCESS sets a message and returns null. Three statuses share
		// one "unavailable" text, the unbound-certificate message carries a bind-card link for the
		// page, and unlisted statuses show their own msg.
		if (result != CardAuthStatus.SUCCESS) {
			switch (result) {
				case CARD_NOT_EXIST:
					request.setAttribute("message", "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:" + card.getCardNo() + ")");
					return null;
				case CERT_NOT_REGIST:
					request.setAttribute("message", "该USB Key未绑定您的帐号，是否<a href='javascript:' class='bind-card'>绑定</a>？");
					return null;
				case CARD_SN_NOT_ACCORD:
				case CERT_FREEZE:
				case CERT_REVOKED:
					request.setAttribute("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
					return null;
				default:
					request.setAttribute("message", result.msg);
					return null;
			}
		}

		// A user name matching MOBILE_REGEX is treated as a mobile number and replaced with the
		// account it maps to. A blank lookup gives the same text as a wrong password.
		if (userName.matches(WebConstants.MOBILE_REGEX)) {
			userName = accountService.queryAccountByMobile(userName);
			if (StringUtils.isBlank(userName)) {
				request.setAttribute("message", "帐号或密码错误");
				return null;
			}
		}
		return userName;
	}

	@RequestMapping(value = "/getAccount", method = RequestMethod.POST)
	@ResponseBody
	public Object getAccount(String cert) {
		// The map always holds success and gains either a message or, on success, the account.
		// That makes at most three entries, which matches the initial capacity.
		Map<String, Object> result = new HashMap<>(3);
		result.put("success", false);
		Card card = this.getCert(cert);
		if (card == null) {
			result.put("message", "身份认证失败");
			return result;
		}
		//检测卡信息
		CardAuth cardAuth = new CardAuth();
		cardAuth.setCardNo(card.getCardNo());
		cardAuth.setCertSn(card.getCardSn());
		cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());
		CardAuthStatus status = null;
		try {
			CardAuthResult cardAuthResult = loginService.cardAuth(cardAuth);
			status = cardAuthResult.getStatus();
		} catch (Exception e) {
			result.put("message", "检测USB Key失败,请重试");
			logger.debug(e.getMessage(), e);
			return result;
		}
		// Unlike cardAccountAuth, SUCCESS is a case here and breaks out of the switch to the
		// account lookup. Every other status returns a message with success still false.
		switch (status) {
			case CARD_NOT_EXIST:
				result.put("message", "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:" + card.getCardNo() + ")");
				return result;
			case CERT_NOT_REGIST:
				result.put("message", "该USB Key未绑定您的帐号，是否<a href=\"javascript:\" class=\"bind-card\">绑定</a>？");
				return result;
			case CARD_SN_NOT_ACCORD:
			case CERT_FREEZE:
			case CERT_REVOKED:
				result.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
				return result;
			case SUCCESS:
				break;
			default:
				result.put("message", status.msg);
				return result;
		}

		try {
			// A blank account for the card means it is not bound, and the reply offers a bindCard
			// link. A lookup exception gives the retry message.
			String account = accountService.getAccountByCardNo(cardAuth.getCardNo());
			if (StringUtils.isBlank(account)) {
				result.put("message", "USB Key未绑定任何账号，是否<a href='javascript:' id='bindCard'>绑定</a>");
			} else {
				result.put("success", true);
				result.put("account", account);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.put("message", "检测USB Key失败,请重试");
		}

		return result;
	}

	@RequestMapping(value = "/firstLogin")//只允许首次登录时进入首次登录页面
	public void firstLogin(HttpSession session, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws IOException {
		// A missing or false flag answers 404. The page is therefore reachable only after a first
		// login and before index clears the flag.
		Boolean isFirstLogin = (Boolean) session.getAttribute("isFirstLogin");
		if (isFirstLogin != null && isFirstLogin) {
			renderTemplate(request, response, "firstLogin", model);
			return;
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	@RequestMapping(value = "/index")//登陆成功后首页
	public String index(String jumpStep, HttpSession session, ModelMap map) {
		// Only jumpStep equal to "isFirstLogin" removes the flag, and index renders the same view
		// either way.
		if ("isFirstLogin".equals(jumpStep)) {
			session.removeAttribute("isFirstLogin");
		}
		return "index";
	}

	@RequestMapping(value = "/getIndexInf", method = RequestMethod.POST)
	@ResponseBody
	public Object getIndexInf() {
		Map<String, Object> result = new HashMap<>(2);
		result.put("success", false);
		try {
			// Both queries use the current operator's user name. If either one fails, success
			// stays false, no data is returned, and the error is logged at debug level.
			Map<String, Integer> terminalMap = statisticsService.terminalMap(OperatorUtil.getOperator().getUsername());
			List<SystemLog> logList = systemLogService.queryLogList(OperatorUtil.getOperator().getUsername());
			result.put("terminalMap", terminalMap);
			result.put("logList", logList);
			result.put("success", true);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	@RequestMapping(value = "/logout")
	public String logout(HttpServletRequest request, HttpServletResponse response) {
		// The Account stored at login supplies the avatar path. deleteQuietly raises no exception
		// when the file is absent.
		Account account = (Account) OperatorUtil.getOperator().getCurrUser();
		//删除头像文件
		FileUtils.deleteQuietly(new File(HttpSessionUtil.getRootPath() + account.getAvatar()));
		logger.info(WebConstants.ENUM_LOG_TYPE.logoutLog.value, "退出成功");
		// The avatar deletion and the logout log entry happen before the Shiro subject is logged
		// out.
		SecurityUtils.getSubject().logout();
		return "redirect:login.do";
	}

	@RequestMapping(value = "/unauthorized")
	public String unauthorized(Boolean sessionTimeoutFlag, ModelMap model) {
		// These three handlers return fixed view names for the 403, 404 and 500 pages.
		return "403";
	}

	@RequestMapping(value = "/404")
	public String pagenotfound(Boolean sessionTimeoutFlag, ModelMap model) {
		return "404";
	}

	@RequestMapping(value = "/500")
	public String serverError(Boolean sessionTimeoutFlag, ModelMap model) {
		return "500";
	}

	/**
	 * 从证书中解析卡信息
	 */
	private Card getCert(String certB64) {
		X509Certificate cert;
		try {
			// Both a certificate that cannot be parsed and a card with a blank number yield null.
			// Callers treat null as an identity failure.
			cert = CertUtil.getCertFromStr(certB64);
			if (null == cert) {
				return null;
			}
			Card card = CertUtil.getCard(cert);
			if (card == null || StringUtils.isBlank(card.getCardNo())) {
				return null;
			}
			return card;
		} catch (Exception e) {
			// Any exception from parsing is logged and also results in null.
			logger.error("检测登录卡号与证书内卡号是否一致时异常", e);
		}
		return null;
	}
}
