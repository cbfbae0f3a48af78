/*
 * Reports the binding status for a 32-character bindSeq taken from the request's JSON parameters.
 * The record is fetched through the remote TerminalBindInfoService, and its bind status is turned
 * into a CommonResult code with an info payload. Every outcome goes through toSuccessResponseBean,
 * so parse failures, bad input and service exceptions come back as result codes in the body rather
 * than as a failed response. An unparsable or empty map and a missing record give PARAMETER_ERROR.
 * A malformed bindSeq gives "2". Exceptions from the lookup are sorted by processException.
 */
package com.ralvalor.pmc.http.operator;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.http.operator.bean.RegisterRespBean;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.interfaces.TerminalBindInfoService;
import com.ralvalor.pmc.utils.Card;

import java.util.HashMap;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.stereotype.Component;

/**
 * 查询设备（账号）注册状态接口
 */
@Component
public class QueryRegistDeviceInfoOperator extends OperatorWithX509 {

	/**
	 * Status codes written into CommonResult for this query. The agreed state uses the literal "1"
	 * instead of a constant.
	 */
	private final static String OPERATOR_RESULT_ERROR = "2";   // 纠错
	private final static String OPERATOR_RESULT_NO_DO = "3";   // 未处理
	private final static String OPERATOR_RESULT_REFUSE = "4";   // 拒绝
	private final static String OPERATOR_RESULT_TIMEOUT = "5";  // 超时
	
	@Override
	public ResponseBean operate(RequestBean request, Card card) throws ServiceException {
		CommonResult commResult=null;
		
		HashMap<String, String> map = null;
		try {
			// The anonymous TypeReference keeps the generic type at runtime, so Jackson binds the
			// params into a String-to-String map.
			map = JSONUtil.toSimpleJavaBean(request.getParams(), new TypeReference<HashMap<String, String>>() {});
		} catch (JSONException e) {
			logger.error("解析报文失败");
			
			commResult=new CommonResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
			
			return toSuccessResponseBean(request, commResult);
		}
		
		// Covers JSON that parses to null as well as an empty object such as {}.
		if(map == null || map.isEmpty()){
			logger.error("请求的参数有空值");
			commResult=new CommonResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(request, commResult);
		}
		// The length must be exactly 32, so a 31- or 33-character value is answered with "2" and
		// the service is never called.
		if(map.get("bindSeq") == null || map.get("bindSeq").length()!=32){
			commResult=new  CommonResult(OPERATOR_RESULT_ERROR, "序号错误");
			return toSuccessResponseBean(request, commResult);
		}
		
		TerminalBindInfoService terminalBindInfoService = DefaultServiceRefer.getServiceRefer(TerminalBindInfoService.class);
		TerminalBindInfo terminalBindInfo = null;
		try{
			terminalBindInfo = terminalBindInfoService.queryTerminalBindInfo(map.get("bindSeq"), 2);
			logger.debug("根据bindSeq查询到结果==>{}", ToStringBuilder.reflectionToString(terminalBindInfo));
			// A sequence with no record counts as a parameter error, not as the "2" used for a
			// malformed sequence.
			if(terminalBindInfo == null){
				commResult=new CommonResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
				return toSuccessResponseBean(request, commResult);
			}
		} catch (Exception e) {
			// Catches failures from both the service lookup and the remote query.
			return processException(request, e);
		}
		commResult = new CommonResult();
		// The default branch adds nothing, so any status other than the four listed returns the
		// empty CommonResult created above.
		switch (terminalBindInfo.getBindStatus()) {
		case agree:
				// Only an agreed binding carries a RegisterRespBean with the account and device
				// name. The other states carry a text message.
				commResult.setResultStatus("1");
				RegisterRespBean info=new RegisterRespBean();
				info.setAccount(terminalBindInfo.getAccount());
				info.setDeviceName(terminalBindInfo.getDeviceName());
				commResult.setInfo(info);
				logger.info("设备绑定成功");
				break;

		case refuse:
				commResult.setResultStatus(OPERATOR_RESULT_REFUSE);
				commResult.setInfo("设备绑定被拒绝");
				logger.info("设备绑定被拒绝");
				break;
				
		case timeout:
				commResult.setResultStatus(OPERATOR_RESULT_TIMEOUT);
				commResult.setInfo("设备绑定超时");
				logger.info("设备绑定超时");
				break;
				
		case unProcess:
				commResult.setResultStatus(OPERATOR_RESULT_NO_DO);
				commResult.setInfo("设备绑定未处理");
				logger.info("设备绑定未处理");
				break;
		default:
			break;
		}
		return toSuccessResponseBean(request, commResult);
	}

	@Override
	protected String getMethod() {
		return "queryRegistDeviceInfo";
	}

	/**
	 * Logs the full stack trace. An IllegalArgumentException maps to PARAMETER_ERROR and anything
	 * else maps to SERVER_ERROR, and both are still wrapped as a success response.
	 */
	private ResponseBean processException(RequestBean request, Throwable e) {
		logger.error(e.getMessage(), e);

		CommonResult commResult=null;
		if (e instanceof IllegalArgumentException) {
			commResult=new CommonResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG);
			return toSuccessResponseBean(request, commResult);
		}

		commResult=new CommonResult(SERVER_ERROR, SERVER_ERROR_MSG);
		return toSuccessResponseBean(request, commResult);
	}
}
