/*
 * Registers an account bound to the caller's security card. validata parses a RegisterReqBean,
 * checks the account and password formats, and builds a Regist. That Regist combines the card
 * number, the certificate serial, the card's CA algorithm and a SHA1-encoded password. operate
 * sends it to the remote IRegisterService.registAccount and maps the returned RegistStatus onto
 * local codes "1" to "7". Statuses without a case pass their own code and message through. Every
 * outcome, including errors, is wrapped by toSuccessResponseBean.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ras.service.bean.auth.Regist;
import com.ralvalor.cssp.ras.service.bean.enums.RegistStatus;
import com.ralvalor.cssp.ras.service.bean.result.RegistResult;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.http.operator.bean.RegisterReqBean;
import com.ralvalor.pmc.http.operator.bean.RegisterRespBean;
import com.ralvalor.pmc.utils.Card;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 注册和绑定账号http接口
 */
@Component
public class RegistAccountOperator extends OperatorWithX509 {

	/**
	 * Result codes for this operator. "2" here means the account exists, while in the bind query
	 * "2" means a bad sequence, so a code is only meaningful together with the method name.
	 */
	private final static String ACCOUNT_EXIST = "2";  // 帐号已经被注册
	private final static String ACCOUNT_EXIST_MSG = "帐号已经被注册";
	private final static String DEVICE_REGISTED = "3"; // 该设备已注册过帐号
	private final static String DEVICE_REGISTED_MSG = "您的设备已注册过帐号";
	private final static String DEVICE_NOT_EXIST = "4"; // 该设备（国密证书）为初始化
	/**
	 * The %s is filled with the caller's card number through String.format in operate.
	 */
	private final static String DEVICE_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000(卡号:%s)";
	private final static String CARD_NOT_EXIST = "5"; // 安全卡为初始化
	private final static String CARD_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000(卡号:%s)";
	private final static String CARD_REGISTED = "6"; // 安全卡已注册过帐号
	private final static String CARD_REGISTED_MSG = "您的设备已注册过帐号";
	private final static String CARD_PARSE_ERROR = "7"; // 安全卡解析失败
	private final static String CARD_PARSE_ERROR_MSG = "您的设备暂不可用，请咨询客服：400-000-0000";
	
	@Override
	public ResponseBean operate(RequestBean requestBean, Card card)throws ServiceException {
		
		CommonResult result = new CommonResult();
		
		// A null result covers both JSON parse failure and any failed format check.
		Regist regist = validata(requestBean, card);
		if(regist==null){
			result.setResultStatus(PARAMETER_ERROR);
			result.setInfo(PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		}
		
		RegistResult registResult = null;
		try {
			IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
			registResult = registerService.registAccount(regist);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.setResultStatus(PARAMETER_ERROR);
			result.setInfo(PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.setResultStatus(SERVER_ERROR);
			result.setInfo(SERVER_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		}
		RegistStatus status = registResult.getStatus();
		switch (registResult.getStatus()) {
			case SUCCESS:
				result.setResultStatus("1");
				RegisterRespBean respBean = new RegisterRespBean();
				respBean.setAccount(registResult.getAccount());
				respBean.setDeviceName(registResult.getDeviceName());
				result.setInfo(respBean);
				return toSuccessResponseBean(requestBean, result);
			case ACCOUNT_EXIST:
				result.setResultStatus(ACCOUNT_EXIST);
				result.setInfo(ACCOUNT_EXIST_MSG);
				return toSuccessResponseBean(requestBean, result);
			case DEVICE_NOT_EXIST:
				result.setResultStatus(DEVICE_NOT_EXIST);
				// The card number shown comes from the Card argument, not from the service result.
				result.setInfo(String.format(DEVICE_NOT_EXIST_MSG, card.getCardNo()));
				return toSuccessResponseBean(requestBean, result);
			case CARD_NOT_EXIST:
				result.setResultStatus(CARD_NOT_EXIST);
				result.setInfo(String.format(CARD_NOT_EXIST_MSG, card.getCardNo()));
				return toSuccessResponseBean(requestBean, result);
			case DEVICE_REGISTED:
				result.setResultStatus(DEVICE_REGISTED);
				result.setInfo(DEVICE_REGISTED_MSG);
				return toSuccessResponseBean(requestBean, result);
			case CARD_REGISTED:
				result.setResultStatus(CARD_REGISTED);
				result.setInfo(CARD_REGISTED_MSG);
				return toSuccessResponseBean(requestBean, result);
			// These three statuses collapse into the single code "7" with one generic message.
			case CARD_SN_NOT_ACCORD:
			case CERT_FREEZE:
			case CERT_REVOKED:
				result.setResultStatus(CARD_PARSE_ERROR);
				result.setInfo(CARD_PARSE_ERROR_MSG);
				return toSuccessResponseBean(requestBean, result);
			default:
				// Passes through the enum's own code and message, so clients can receive codes
				// outside "1" to "7".
				result.setResultStatus(String.valueOf(status.code));
				result.setInfo(status.msg);
				return toSuccessResponseBean(requestBean, result);
		}
	}

	@Override
	protected String getMethod() {
		return "registAccount";
	}
	
	/**
	 * Returns a ready Regist, or null when the params cannot be parsed or fail validation.
	 */
	private Regist validata(RequestBean requestBean, Card card){
		RegisterReqBean req = null;
		try {
			req = JSONUtil.toSimpleJavaBean(requestBean.getParams(), RegisterReqBean.class);
		} catch (JSONException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
		// The isBlank checks run before matches, which avoids a NullPointerException on missing
		// fields. The account must start with a letter or digit, followed by 5 to 19 letters,
		// digits, '_' or '-', so 6 to 20 characters in total. For example, "ab_123" passes and
		// "_abcde" fails. The password must be 6 to 16 non-whitespace characters. deviceId only
		// needs to be non-blank.
		if(req == null || StringUtils.isBlank(req.getAccount()) 
			|| !req.getAccount().matches("^[0-9a-zA-Z][0-9a-zA-Z_-]{5,19}$")
			|| StringUtils.isBlank(req.getPassword())
			|| StringUtils.isBlank(req.getDeviceId())
			|| !req.getPassword().matches("^\\S{6,16}$")
		)
			return null;
		
		Regist regist = new Regist();
		regist.setAccount(req.getAccount());
		regist.setCardNo(card.getCardNo());
		regist.setCertSn(card.getCardSn());
		regist.setDeviceId(req.getDeviceId());
		// Only the SHA1-encoded password is placed in Regist. The plain password goes no further.
		regist.setPwd(PasswordUtils.encodePasswordSHA1(req.getPassword()));
		regist.setCaAlg(card.getCaAlgType().getCaAlg());
		return regist;
	}
}
