/*
 * Registers an account keyed by a mobile number and bound to the caller's security card. validata
 * parses a PhoneReqBean, checks the phone number and both password fields, and fills a
 * PhoneRegInfo. That object holds the card number, the certificate serial and a fixed RSA
 * algorithm. operate rejects mismatched passwords before any remote call. It then builds a
 * RegistMobile that reuses the card number as the device id and calls
 * IRegisterService.registMobile. The returned RegistMobileStatus is mapped onto local codes "1" to
 * "6", with unmapped statuses passed through. Every outcome is wrapped by toSuccessResponseBean.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ras.service.bean.auth.RegistMobile;
import com.ralvalor.cssp.ras.service.bean.enums.RegistMobileStatus;
import com.ralvalor.cssp.ras.service.bean.result.RegistMobileResult;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.http.operator.bean.PhoneRegInfo;
import com.ralvalor.pmc.http.operator.bean.PhoneReqBean;
import com.ralvalor.pmc.http.operator.bean.RegisterRespBean;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.web.bean.WebConstants;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 手机号注册接口
 */

@Component
public class RegisterPhoneOperator extends OperatorWithX509 {

	/**
	 * Result codes for this operator. Several service statuses share one code below, so a code
	 * does not identify a single status.
	 */
	private final static String ACCOUNT_PWD_INCONFORMITY = "2";  // 两次输入不一致
	private final static String ACCOUNT_PWD_INCONFORMITY_MSG = "两次输入不一致";
	private final static String PHONE_REGISTED = "3"; // 该手机号已经被注册
	private final static String PHONE_REGISTED_MSG = "手机号已经被注册";
	private final static String DEVICE_REGISTED = "4"; // 该设备已注册过帐号
	private final static String DEVICE_REGISTED_MSG = "您的设备已注册过帐号";
	private final static String DEVICE_NOT_EXIST = "5"; // 该设备（国密证书）为初始化
	private final static String DEVICE_NOT_EXIST_MSG = "您的设备未初始化，请咨询客服：400-000-0000(卡号:%s)";
	private final static String DEVICE_PARSE_ERROR = "6"; // 安全卡解析失败
	private final static String DEVICE_PARSE_ERROR_MSG = "您的设备暂不可用，请咨询客服：400-000-0000";
	
	@Override
	public ResponseBean operate(RequestBean requestBean, Card card)
			throws ServiceException {
		
		CommonResult result = new CommonResult();
		
		// Null means the params could not be parsed or a field failed its format check.
		PhoneRegInfo phoneRegInfo = validata(requestBean, card);
		if(phoneRegInfo==null){
			result.setResultStatus(PARAMETER_ERROR);
			result.setInfo(PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		}
		
		// Both fields already passed the regex, so neither is null here. For example, "abc123"
		// against "abc124" returns "2" without calling the service.
		if(!phoneRegInfo.getPassword().equals(phoneRegInfo.getConfirmPassword())){
			result.setResultStatus(ACCOUNT_PWD_INCONFORMITY);
			result.setInfo(ACCOUNT_PWD_INCONFORMITY_MSG);
			return toSuccessResponseBean(requestBean, result);
		}
		
		RegistMobileResult registResult = null;
		try {
			IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
			RegistMobile mobile = new RegistMobile();
			// The algorithm is the fixed RSA value set in validata, not a type read from the card.
			mobile.setCaAlg(phoneRegInfo.getCaAlg());
			mobile.setCardNo(phoneRegInfo.getCardno());
			mobile.setCertSn(phoneRegInfo.getSn());
			// 设备号使用卡号
			mobile.setDeviceId(phoneRegInfo.getCardno());
			mobile.setMobile(phoneRegInfo.getPhoneNum());
			// Only the password is hashed and sent. The confirmation is used solely for the
			// equality check above.
			mobile.setPwd(PasswordUtils.encodePasswordSHA1(phoneRegInfo.getPassword()));
			registResult = registerService.registMobile(mobile);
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
		
		RegistMobileStatus status = registResult.getStatus();
		switch (registResult.getStatus()) {
		case SUCCESS:
			result.setResultStatus("1");
			RegisterRespBean respBean = new RegisterRespBean();
			respBean.setAccount(registResult.getAccount());
			respBean.setDeviceName(registResult.getDeviceName());
			result.setInfo(respBean);
			return toSuccessResponseBean(requestBean, result);
		case MOBILE_EXIST:
			result.setResultStatus(PHONE_REGISTED);
			result.setInfo(PHONE_REGISTED_MSG);
			return toSuccessResponseBean(requestBean, result);
		// CARD_NOT_EXIST and DEVICE_NOT_EXIST both answer "5" with the same message, formatted
		// with the caller's card number.
		case CARD_NOT_EXIST:
			result.setResultStatus(DEVICE_NOT_EXIST);
			result.setInfo(String.format(DEVICE_NOT_EXIST_MSG, card.getCardNo()));
			return toSuccessResponseBean(requestBean, result);
		case DEVICE_NOT_EXIST:
			result.setResultStatus(DEVICE_NOT_EXIST);
			result.setInfo(String.format(DEVICE_NOT_EXIST_MSG, card.getCardNo()));
			return toSuccessResponseBean(requestBean, result);
		case DEVICE_REGISTED:
			result.setResultStatus(DEVICE_REGISTED);
			result.setInfo(DEVICE_REGISTED_MSG);
			return toSuccessResponseBean(requestBean, result);
		// A card that already registered is reported with the same code "4" and message as a
		// registered device.
		case CARD_REGISTED:
			result.setResultStatus(DEVICE_REGISTED);
			result.setInfo(DEVICE_REGISTED_MSG);
			return toSuccessResponseBean(requestBean, result);
		// These three statuses share code "6" and one generic message.
		case CARD_SN_NOT_ACCORD:
		case CERT_FREEZE:
		case CERT_REVOKED:
			result.setResultStatus(DEVICE_PARSE_ERROR);
			result.setInfo(DEVICE_PARSE_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		default:
			// Unmapped statuses pass through their enum code and message, so values outside "1" to
			// "6" can reach the client.
			result.setResultStatus(String.valueOf(status.code));
			result.setInfo(status.msg);
			return toSuccessResponseBean(requestBean, result);
		}
	}

	@Override
	protected String getMethod() {
		return "registerPhone";
	}

	
	private PhoneRegInfo validata(RequestBean requestBean, Card card){
		PhoneReqBean req = null;
		try {
			req = JSONUtil.toSimpleJavaBean(requestBean.getParams(), PhoneReqBean.class);
		} catch (JSONException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
		// isBlank runs before each matches call to avoid a NullPointerException. The phone must be
		// 11 digits starting with 13, 14, 15, 17 or 18. For example, "13000000000" passes,
		// "16000000000" fails, and a 10-digit "1300000000" fails. Both password fields must be 6
		// to 16 non-whitespace characters.
		if(req == null || StringUtils.isBlank(req.getPhoneNum()) 
			|| !req.getPhoneNum().matches("^(13|14|15|17|18)[0-9]{9}$")
			|| StringUtils.isBlank(req.getPassword())
			|| StringUtils.isBlank(req.getConfirmPassword())
			|| !req.getPassword().matches("^\\S{6,16}$")
			|| !req.getConfirmPassword().matches("^\\S{6,16}$")
		)
			return null;
		
		PhoneRegInfo phoneRegInfo = new PhoneRegInfo();
		phoneRegInfo.setPhoneNum(req.getPhoneNum());
		phoneRegInfo.setPassword(req.getPassword());
		// 默认算法类型
		phoneRegInfo.setCaAlg(WebConstants.CA_ALG_RSA);
		phoneRegInfo.setConfirmPassword(req.getConfirmPassword());
		// Card number and certificate serial are taken from the authenticated Card, not from the
		// request body.
		phoneRegInfo.setCardno(card.getCardNo());
		phoneRegInfo.setSn(card.getCardSn());
		return phoneRegInfo;
	}
	
}
