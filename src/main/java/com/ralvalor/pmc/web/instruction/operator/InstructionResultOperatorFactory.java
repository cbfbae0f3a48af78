/*
 * Holds one process-wide registry from instruction code to result handler. Handlers add themselves
 * with push during startup, and callers resolve one with get. A code can be registered only once:
 * a second push throws MutilInstructionException and leaves the first handler in place. Lookups of
 * unknown codes throw InstructionNotExistException rather than returning null.
 */
package com.ralvalor.pmc.web.instruction.operator;

import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.exception.InstructionNotExistException;
import com.ralvalor.pmc.exception.MutilInstructionException;

import java.util.concurrent.ConcurrentHashMap;

public class InstructionResultOperatorFactory {

	/**
	 * Static and shared by every caller; it is filled at bean initialization and only read
	 * afterwards.
	 */
	private static ConcurrentHashMap<String, InstructionResultOperator> operators = new ConcurrentHashMap<String, InstructionResultOperator>();

	private static Logger logger = LoggerFactory.getLogger(InstructionResultOperatorFactory.class);

	/***
	 * 方法描述:存放指令
	 */
	public static void push(String type, InstructionResultOperator operator) throws MutilInstructionException {
		if (logger.isDebugEnabled()) {
			try {
				logger.debug(String.format("指令结果工厂类OperatorFactory加载了type=[%s]的operator=[%s]", type, operator.getClass().getName()));
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage());
			}
		}
		// The first registration wins, and a duplicate type is rejected with an exception instead
		// of replacing it.
		if (operators.containsKey(type)) {
			throw new MutilInstructionException("有多个指令为" + type + "的操作");
		}
		operators.put(type, operator);
	}

	/***
	 * 方法描述:获取指令
	 */
	public static InstructionResultOperator get(String instructionId) throws InstructionNotExistException {
		try {
			// Serializes the whole registry to JSON at info level on every lookup. Serialization
			// errors are only logged and never stop the lookup.
			logger.info("指令列表：-----------" + JSONUtil.toJSONString(operators));
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("获取指令ID=%s", instructionId));
		}
		InstructionResultOperator o = operators.get(instructionId);
		// An unknown id raises an exception, so callers never receive null.
		if (o == null) {
			throw new InstructionNotExistException("指令" + instructionId + "不存在");
		} else {
			logger.debug("Operator===>{}", o.getClass().getName());
			return o;
		}
	}
}
