/*
 * Handles the "getMobileAuthCodeForEditPhone" request, which sends an SMS verification code for a
 * new phone number. The JSON params must hold a "phoneNum" matching the configured mobile.regex,
 * and the number must not already be registered. The request's card is then checked through the
 * login service. Only a SUCCESS card status leads to genMobileAuthcode, which sends the code first
 * and stores it afterwards. Every outcome is returned as a CommonResult through
 * toSuccessResponseBean, and service exceptions go to processException.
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
public class GetMobileAuthCodeForEditPhoneOperator extends OperatorWithX509{
	private ILoginService service = DefaultServiceRefer.getServiceRefer(ILoginService.class);
	private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
	private MobileAuthcodeService authCodeService = DefaultServiceRefer.getServiceRefer(MobileAuthcodeService.class);
	/*
	 * 手机号已注册
	 */
	private static final String MOBILE_REGISTED = "2";
	private static final String MOBILE_REGISTED_MSG = "手机号已注册";
	/*
	 * 设备未注册
	 */
	private static final String DEVICE_REGISTED = "3";
	private static final String DEVICE_REGISTED_MSG = "设备未注册";
	
	/*
	 * 设备不存在
	 */
	private static final String DEVICE_NOT_EXIST = "4";
	private static final String DEVICE_NOT_EXIST_MSG = "设备不存在";
	
	
	/*
	 * 设备解析错误
	 */
	private static final String DEVICE_PARSE_ERROR = "5";
	private static final String DEVICE_PARSE_ERROR_MSG = "设备信息解析错误";
	
	/*
	 * 短信发送失败
	 */
	private static final String SMS_SEND_FAILED = "6";
	private static final String SMS_SEND_FAILED_MSG = "短信发送失败，请重试";
	
	/*
	 * 短信发送超限
	 */
	private static final String SMS_OVER_LIMIT = "7";	
	private static final String SMS_OVER_LIMIT_MSG = "该手机号当前发送短信次数超限";	
	
	@SuppressWarnings("unchecked")
	@Override
	public ResponseBean operate(RequestBean requestBean, Card card)
			throws ServiceException {
		final CommonResult result = new CommonResult();
		Map<String,String> map = null;
		String mobile ;//手机号
		try{
			// Parse failures are reported as a parameter error inside a normal response, not
			// rethrown.
			map = JSONUtil.toSimpleJavaBean(requestBean.getParams(), new TypeReference<HashMap<String, String>>() {});
		}catch (JSONException e) {
			logger.error(e.getMessage(), e);
			result.setResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
			return this.toSuccessResponseBean(requestBean, result);
		}//1.验证手机号
		// The assignment inside the condition sets mobile only after the map checks pass.
		// Short-circuit evaluation keeps the regex from ever running on a blank number.
		if(map == null || map.isEmpty()
				|| StringUtils.isBlank((mobile = map.get("phoneNum"))) 
		 || !mobile.matches(SysCfg.getString("mobile.regex"))){
			logger.debug("手机号验证失败");
			result.setResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
			return this.toSuccessResponseBean(requestBean, result);
		}
		final CardAuth cardAuth = new CardAuth();
		cardAuth.setCardNo(card.getCardNo());
		cardAuth.setCertSn(card.getCardSn());
		cardAuth.setCaAlg(card.getCaAlgType().getCaAlg());
		CardAuthResult authResult = null;
		try{
			//1.验证手机号是否已注册
			//2.设备校验
			if(registerService.checkMobile(mobile)){
				result.setResult(MOBILE_REGISTED, MOBILE_REGISTED_MSG);
				return this.toSuccessResponseBean(requestBean, result);
			}
			authResult = service.cardAuth(cardAuth);
		}catch (Exception e) {
			return processException(requestBean, e, result);
		}
		final CardAuthStatus status = authResult.getStatus();
		switch (status) {
			case SUCCESS:
				//3.生成验证码并发送短信
				return genMobileAuthcode(requestBean, card, mobile, result);
			case CARD_NOT_EXIST:
				result.setResult(DEVICE_NOT_EXIST, DEVICE_NOT_EXIST_MSG);
				return this.toSuccessResponseBean(requestBean, result);
			// Three certificate problems share the same code, 5.
			case CARD_SN_NOT_ACCORD:
			case CERT_FREEZE:
			case CERT_REVOKED:
				result.setResult(DEVICE_PARSE_ERROR, DEVICE_PARSE_ERROR_MSG);
				return this.toSuccessResponseBean(requestBean, result);
			// CERT_NOT_REGIST is reported as code 3, whose message says the device is not
			// registered.
			case CERT_NOT_REGIST:
				result.setResult(DEVICE_REGISTED, DEVICE_REGISTED_MSG);
				return this.toSuccessResponseBean(requestBean, result);
			// Unmapped card statuses pass through their own code and message.
			default:
				//未知错误
				result.setResult(String.valueOf(status.code), status.msg);
				return this.toSuccessResponseBean(requestBean, result);
		}
	}
	
	/**
	 * 生成验证码并发送短信
	 * @param requestBean 请求bean
	 * @param card 安全卡信息
	 * @param mobile 手机号
	 * @param result 返回结果
	 * @return 响应bean
	 */
	private ResponseBean genMobileAuthcode(RequestBean requestBean,Card card,String mobile,CommonResult result){
		// With letters false, numbers true and a start and end of 0, RandomStringUtils draws only
		// the digits 0 to 9. It uses SecureRandom, and the count comes from authcode.length; for
		// example, 6 gives a six-digit code.
		final String randCodde = RandomStringUtils.random(SysCfg.getInteger("authcode.length"), 0, 0, false, true, null, new SecureRandom());
		final MobileAuthcode authcode = new MobileAuthcode();
		authcode.setMobile(mobile);
		authcode.setCaAlg(card.getCaAlgType().getCaAlg());
		authcode.setCardNo(card.getCardNo());
		authcode.setCertSn(card.getCardSn());
		authcode.setMessage(randCodde);
		authcode.setCreateTime(System.currentTimeMillis());
		//发送验证码
		final ResultStatus retStatus = authCodeService.sendSMS(mobile, SysCfg.getString("sms.tempid"), randCodde, 
				String.valueOf(SysCfg.getInteger("authcode.timeout")/60));
		// Only OVER_LIMIT gets its own code, 7. Every other non-success status is reported as a
		// generic send failure, code 6.
		if(retStatus != ResultStatus.SUCCESS){
			if(retStatus == ResultStatus.OVER_LIMIT){
				result.setResult(SMS_OVER_LIMIT, SMS_OVER_LIMIT_MSG);
				return this.toSuccessResponseBean(requestBean, result);
			}
			logger.debug("短信发送失败");
			result.setResult(SMS_SEND_FAILED, SMS_SEND_FAILED_MSG);
			return this.toSuccessResponseBean(requestBean, result);
		}
		logger.debug("短信发送成功");
		//保存验证码
		try{
			//设置返回值
			authCodeService.saveMobileAuthcode(authcode);
			final Map<String,Object> authCodeInf = new HashMap<String, Object>();
			// invalidTime echoes the raw authcode.timeout value, not the divided figure passed to
			// the SMS template.
			authCodeInf.put("invalidTime", SysCfg.getInteger("authcode.timeout"));
			result.setResult("1", authCodeInf);
			return this.toSuccessResponseBean(requestBean, result);
		}catch (Exception e) {
			return processException(requestBean, e, result);
		}
	}

	@Override
	protected String getMethod() {
		return "getMobileAuthCodeForEditPhone";
	}
}
