/*
 * Base for instruction types whose results need no handling: process does nothing, and subclasses
 * only supply their type code.
 */
package com.ralvalor.pmc.web.instruction.operator;

import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;

/**
 * [功能描述]:简单账号操作
 */
public abstract class DeviceSimpleInstructionResultOperator extends InstructionResultOperator {
    @Override
    public void process(InstructionResultBean instructionResultBean) {
        // 结果无需处理
    }
}
