/*
 * Handles one message from an instruction-result reliable queue. It splits the '@'-delimited text
 * into an InstructionResultBean and passes the bean to the operator that
 * InstructionResultOperatorFactory returns for its instruction id. It then hands the same bean to
 * the remote InstructionReceiverService and returns that service's boolean from consume. A message
 * that cannot be parsed is logged, and true is returned without further processing. Errors from
 * the operator are only logged and do not stop the service call.
 */
package com.ralvalor.pmc.web.instruction.receiver;

import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.redis.reliablequeue.ConsumeCallback;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.exception.InstructionNotExistException;
import com.ralvalor.pmc.exception.LackofArgsException;
import com.ralvalor.pmc.service.instruction.http.service.InstructionReceiverService;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;
import com.ralvalor.pmc.web.instruction.operator.InstructionResultOperator;
import com.ralvalor.pmc.web.instruction.operator.InstructionResultOperatorFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 接收指令结果信息
 */
public class InstructionReceiver implements ConsumeCallback {
    
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Remote service proxy, looked up once per receiver; consume passes every parsed result to it.
     */
    InstructionReceiverService instructionService = DefaultServiceRefer.getServiceRefer(InstructionReceiverService.class);

    /**
     * 构建指令结果bean
     * @param instructionResultMsg 指令结果字符串，使用@分割
     * @return 指令结果bean
     */
    private InstructionResultBean buildInstructionResult(String instructionResultMsg) throws LackofArgsException {
        InstructionResultBean result = new InstructionResultBean();
        // splitPreserveAllTokens keeps empty fields, so positions stay fixed: '7@A@B@1@' yields
        // five tokens with seq=7, id=A, imei=B, status=1 and an empty result. Null input makes the
        // split return null, and the following length check then throws; that exception lands in
        // the generic catch in consume.
        String[] resultArray = StringUtils.splitPreserveAllTokens(instructionResultMsg, '@');
        // Fewer than five fields is rejected. Fields after the fifth are ignored, so result text
        // that itself contains '@' is cut at its first '@'.
        if(resultArray.length < 5){
            throw new LackofArgsException("指令结果缺少参数");
        }
        result.setInstructionSeq(resultArray[0]);
        result.setInstructionId(resultArray[1]);
        result.setImei(resultArray[2]);
        result.setInstructionResultStatus(resultArray[3]);
        result.setInstructionResult(resultArray[4]);
        return result;
    }
    
    @Override
    public boolean consume(String queueName, String data) {
        logger.info("----------------从队列{}中获取结果为：{}",queueName,data);

        InstructionResultBean result = null;
        try {
            // A parse failure of either kind returns true at once, before the operator or the
            // service is reached.
            result = buildInstructionResult(data);
        } catch (LackofArgsException e){
            logger.error("指令处理结果缺少参数",e);
            return true;
        } catch (Exception e){
            logger.error("参数处理出错",e);
            return true;
        }


        try {
            // An unknown instruction id is logged here, and execution still goes on to the service
            // call below.
            InstructionResultOperator instructionResultOperator = InstructionResultOperatorFactory.get(result.getInstructionId());
            instructionResultOperator.process(result);
        } catch (InstructionNotExistException e){
            logger.error("指令不存在",e);
        } catch (Exception ex){
            // Serializing the bean for the log can itself throw JSONException, which is why this
            // call has its own try.
            try {
                logger.error("指令解析异常，获取到的指令结果为:"+ JSONUtil.toJSONString(result),ex);
            } catch (JSONException e) {
                logger.error("将result解析成json异常",e);
            }
        }
        if (null == instructionService){
            logger.debug("instructionService为空");
        }
        try {
            logger.debug("获取到的指令结果为:"+ JSONUtil.toJSONString(result));
        } catch (JSONException e) {
            logger.error("将result解析成json异常",e);
        }
        // The value consume returns comes from this remote call alone, whatever the operator above
        // did.
        return instructionService.doInstructionResult(result);
    }
}
