/*
 * Handles the "checkRegistDevice" request, in which a device asks to be bound to an account using
 * a USB key card and the account password. validata merges the JSON params and the request's Card
 * into a DeviceBind, and registerService.registTest classifies it. If the device or card is
 * already registered, the method switches to a login check through userAuth and getDeviceName. On
 * SUCCESS it rejects the request when an earlier bind message is still pending; otherwise it
 * stores an unprocessed TerminalBindInfo and starts a CheckRegistDeviceThread to push a
 * confirmation. Every outcome, including errors, is returned as a CommonResult through
 * toSuccessResponseBean, and exceptions go to processException.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ras.service.bean.auth.DeviceBind;
import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.DeviceTestStatus;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.http.operator.bean.CheckRegistDeviceInfo;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.http.operator.bean.RegisterReqBean;
import com.ralvalor.pmc.service.terminalbind.bean.BindStatus;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.interfaces.TerminalBindInfoService;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.UUID;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.stereotype.Component;

@Component
public class CheckRegistDeviceOperator extends OperatorWithX509 {
	
	/*
	 * 帐号不存在
	 */
	private static final String ACCOUNT_EXIST = "2";
	private static final String ACCOUNT_EXIST_MSG = "帐号不存在";
	
	/*
	 * 密码错误
	 */
	private static final String PWD_ERROR = "3";
	private static final String PWD_ERROR_MSG = "密码错误";
	
	/*
	 * 设备不存在
	 */
	private static final String DEVICE_NOT_EXIST = "4";
	private static final String DEVICE_NOT_EXIST_MSG = "设备不存在";
	
	/*
	 * 安全卡未初始化
	 */
	private static final String CARD_NOT_EXIST = "5";
	/**
	 * The %s is filled in operate with the card number of the request's Card.
	 */
	private static final String CARD_NOT_EXIST_MSG = "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:%s)";
	
	/*
	 * 设备已注册
	 */
	private static final String DEVICE_REGISTED = "6";
	private static final String DEVICE_REGISTED_MSG = "设备已注册";
	
	/*
	 * 安全卡已注册
	 */
	private static final String CARD_REGISTED = "7";
	private static final String CARD_REGISTED_MSG = "安全卡已注册";

	/*
	 * 安全卡解析出错
	 */
	private static final String CARD_PARSE_ERROR = "8";
	private static final String CARD_PARSE_ERROR_MSG = "安全卡解析错误";

	/*
	 * 身份认证通过
	 */
	private static final String LOGIN_SUCCESS = "9";
	

	/*
	 * 消息尚未处理
	 */
	private static final String MSG_HAS_NOT_PROCESS = "10";
	private static final String MSG_HAS_NOT_PROCESS_MSG = "消息尚未处理";
	
	/*
	 * 注册服务
	 */
	private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
	
	/*
	 * 绑定服务
	 */
	private TerminalBindInfoService service = DefaultServiceRefer.getServiceRefer(TerminalBindInfoService.class);

	/**
	 * Each branch fills the shared CommonResult with a string status and an info value, then
	 * returns. Business failures are therefore reported inside a successful response, not as
	 * exceptions.
	 */
	@Override
	public ResponseBean operate(RequestBean requestBean, Card card)throws ServiceException {
		final CommonResult result = new CommonResult();
		//校验参数
		DeviceBind bind = validata(requestBean,card);
		// A null bind covers a missing card, unparsable JSON, a blank account, password or
		// deviceId, and a password that fails the length rule.
		if(bind == null){
			result.setResultStatus(PARAMETER_ERROR);
			result.setInfo(PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(requestBean, result);
		}
		DeviceTestStatus registResult = null;
		try{
			// Any exception from the register call is turned into a response by processException,
			// so it never leaves this method from here.
			registResult = registerService.registTest(bind);
		}catch (Exception e) {
			return processException(requestBean, e, result);
		}
		logger.debug("调用注册设备校验接口,响应结果:code:{}, msg:{}",registResult.code,registResult.msg);
		// An already registered device or card is not treated as an error. The caller is
		// authenticated instead, so a repeat check from a bound device with the right password
		// gets status 9.
		if(registResult == DeviceTestStatus.DEVICE_REGISTED 
				|| registResult == DeviceTestStatus.CARD_REGISTED){
			//进行身份认证 调用登入服务
			logger.debug("设备已注册,做身份认证...");
			try{
				if(this.userAuth(bind)){
					result.setResultStatus(LOGIN_SUCCESS);
					// The info value is whatever getDeviceName returns, which may be null when the
					// account lookup does not report status 1.
					result.setInfo(this.getDeviceName(bind.getDeviceId()));
					logger.debug("身份认证通过");
					return toSuccessResponseBean(requestBean, result);
				}
				logger.debug("身份认证失败");
				result.setResultStatus(PWD_ERROR);
				result.setInfo(PWD_ERROR_MSG);
				return toSuccessResponseBean(requestBean, result);
			}catch (Exception e) {
				return processException(requestBean, e, result);
			}
		}
		switch (registResult) {
	        case SUCCESS:
	        	// Builds the pending bind record: a fresh UUID as bindSeq, the creation time in
	        	// epoch milliseconds, and the unProcess status that the pending check below relies
	        	// on.
	        	final TerminalBindInfo info = new TerminalBindInfo();
	        	info.setAccount(bind.getAccount());
	        	info.setBindSeq(UUID.getUUID());
	        	info.setCreateTime(System.currentTimeMillis());
	        	info.setDeviceId(bind.getDeviceId());
	        	info.setCardNo(bind.getCardNo());
	        	info.setCertSn(bind.getCertSn());
	        	info.setStatus(BindStatus.unProcess.getValue());
	        	info.setMessage(String.format("设备[%s]要绑定到您的帐户下,是否允许?", info.getDeviceId())) ;
	        	
	        	//检查是否有其他未处理的消息
		    	try {
		    		// When isProcess returns true, the request stops with code 10 and nothing is
		    		// saved, so repeated calls cannot pile up unanswered bind messages for the
		    		// same account and device.
		    		boolean flag = service.isProcess(bind.getAccount(), bind.getDeviceId(), 2);
		    		logger.debug("上次消息是否处理:{}",flag?"未处理":"已处理");
					if(flag){
						logger.debug("设备[{}]已经有消息未处理", bind.getDeviceId());
						result.setResultStatus(MSG_HAS_NOT_PROCESS);
						result.setInfo(MSG_HAS_NOT_PROCESS_MSG);
						return toSuccessResponseBean(requestBean, result);
					}
					logger.debug("===>TerminalBindInfo:{}",ToStringBuilder.reflectionToString(info));
					// The record is saved before the push thread starts, so it already exists when
					// confirmations that carry this bindSeq are sent out.
					service.saveTerminalBindInfo(info);
				} catch (Exception e) {
					return processException(requestBean, e, result);
				}
		    	// Only the fields the push thread needs are copied. The stored message text and
		    	// status are not passed on.
		    	final CheckRegistDeviceInfo deviceInfo = new CheckRegistDeviceInfo();
		    	deviceInfo.setAccount(info.getAccount());
		    	deviceInfo.setBindSeq(info.getBindSeq());
		    	deviceInfo.setCreateTime(info.getCreateTime());
		    	deviceInfo.setDeviceId(info.getDeviceId());
		    	deviceInfo.setCardNo(info.getCardNo());
		    	deviceInfo.setCertSn(info.getCertSn());
		    	// The thread is started and not joined, so the response returns at once. Anything
		    	// that happens inside the push does not change the result sent here.
		    	Thread t = new Thread(new CheckRegistDeviceThread(deviceInfo));
		    	t.start();
		    	final Map<String,String> bindMap = new HashMap<String, String>();
		    	bindMap.put("bindSeq", info.getBindSeq());
		    	// Code "1" returns the new bindSeq so the client can refer to this bind request
		    	// later.
		    	result.setResultStatus("1");
				result.setInfo(bindMap);
				return toSuccessResponseBean(requestBean, result);
			case ACCOUNT_NOT_EXIST:
				result.setResultStatus(ACCOUNT_EXIST);
				result.setInfo(ACCOUNT_EXIST_MSG);
				return toSuccessResponseBean(requestBean, result);
			case PASSWORD_VALIDATE:
				result.setResultStatus(PWD_ERROR);
				result.setInfo(PWD_ERROR_MSG);
				return toSuccessResponseBean(requestBean, result);
			case DEVICE_NOT_EXIST:
				result.setResultStatus(DEVICE_NOT_EXIST);
				result.setInfo(DEVICE_NOT_EXIST_MSG);
				return toSuccessResponseBean(requestBean, result);
			case CARD_NOT_EXIST:
				result.setResultStatus(CARD_NOT_EXIST);
				result.setInfo(String.format(CARD_NOT_EXIST_MSG, card.getCardNo()));
				return toSuccessResponseBean(requestBean, result);
			// Three different card or certificate problems are all reported as the same parse
			// error, code 8.
			case CARD_SN_NOT_ACCORD:
			case CERT_FREEZE:
			case CERT_REVOKED:
				result.setResultStatus(CARD_PARSE_ERROR);
				result.setInfo(CARD_PARSE_ERROR_MSG);
				return toSuccessResponseBean(requestBean, result);
			case DEVICE_REGISTED:
				result.setResultStatus(DEVICE_REGISTED);
				result.setInfo(DEVICE_REGISTED_MSG);
				return toSuccessResponseBean(requestBean, result);
			case CARD_REGISTED:
				result.setResultStatus(CARD_REGISTED);
				result.setInfo(CARD_REGISTED_MSG);
				return toSuccessResponseBean(requestBean, result);
			// Statuses with no mapping pass their own numeric code and message straight through.
			default:
				//未知错误
				result.setResultStatus(String.valueOf(registResult.code));
				result.setInfo(registResult.msg);
				return toSuccessResponseBean(requestBean, result);
		}
	}

	@Override
	protected String getMethod() {
		return "checkRegistDevice";
	}
	
	/**
	 * 参数校验
	 * @param requestBean 请求bean
	 * @param card 安全卡信息
	 * @return DeviceBind
	 * @return null:无效参数
	 * <Filed> payload:
	 * 	<Field> <color=red>account</color> 帐号
	 * 	<Field> <color=red>deviceId</color> 设备号
	 * 	<Field> password 密码
	 */
	private DeviceBind validata(RequestBean requestBean, Card card){
		// Without a card there is no card number or serial to bind, so the request is rejected
		// before the params are parsed.
		if(card == null) return null;
		RegisterReqBean req = null;
		try{
			req = (RegisterReqBean) JSONUtil.toSimpleJavaBean(requestBean.getParams(), RegisterReqBean.class);
		}catch (JSONException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
		if(req == null || StringUtils.isBlank(req.getAccount()) 
				|| StringUtils.isBlank(req.getPassword())
				|| StringUtils.isBlank(req.getDeviceId())
				|| !req.getPassword().matches("^\\S{6,16}$")){
			return null;
		}
		DeviceBind bind = new DeviceBind();
		bind.setAccount(req.getAccount());
		bind.setCardNo(card.getCardNo());
		bind.setCertSn(card.getCardSn());
		bind.setDeviceId(req.getDeviceId());
		// Only the SHA-1 encoding of the password leaves this method. userAuth later reuses this
		// same hash.
		bind.setPwd(PasswordUtils.encodePasswordSHA1(req.getPassword()));
		bind.setCaAlg(card.getCaAlgType().getCaAlg());
		return bind;
	}
	
	/**
	 * Builds the login credentials from the already hashed bind and fetches the login service at
	 * call time. Only UserAuthStatus.SUCCESS yields true. Exceptions propagate to the try block in
	 * operate.
	 */
	private boolean userAuth(DeviceBind bind) throws IllegalArgumentException, Exception{
		UserAuth userAuth = new UserAuth();
		userAuth.setAccount(bind.getAccount());
		userAuth.setCardNo(bind.getCardNo());
		userAuth.setCertSn(bind.getCertSn());
		userAuth.setPwd(bind.getPwd());
		userAuth.setCaAlg(bind.getCaAlg());
		logger.debug("设备已被注册,进行身份认证,认证信息:account:{}, cardNo:{}, certSn:{}",
				bind.getAccount(), bind.getCardNo(), bind.getCertSn());
		ILoginService registerService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
		UserAuthStatus status = registerService.userAuth(userAuth);
		return status == UserAuthStatus.SUCCESS;
	}
	
	/**
	 * Looks up account information using the deviceId as the key. The info is returned only when
	 * resultStatus is 1, otherwise null.
	 */
	private Object getDeviceName(String deviceId){
		IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);
		final ResultBean commonResult = service.queryUserInfo(deviceId);
		return commonResult.getResultStatus() == 1?commonResult.getInfo():null;
	}
	
	

}
