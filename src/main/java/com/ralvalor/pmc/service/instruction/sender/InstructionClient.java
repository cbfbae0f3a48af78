/*
 * Static entry point for sending: sendAsyn validates every bean, saves the list through
 * InstructionBusiness, then queues it on InstructionSender and returns without awaiting delivery.
 * Nothing is saved unless all beans pass, and nothing is queued unless saving returns normally.
 */
package com.ralvalor.pmc.service.instruction.sender;

import com.ralvalor.platform.microservice.spring.SpringBeanUtil;
import com.ralvalor.pmc.service.instruction.bean.InstructionBean;
import com.ralvalor.pmc.service.instruction.business.InstructionBusiness;
import com.ralvalor.pmc.service.instruction.exception.LackofArgsException;
import com.ralvalor.pmc.service.instruction.exception.OutOfRangeException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 指令发送接口
 */
public class InstructionClient {

    /**
     * Looked up once when the class is first initialised, so the Spring context must already hold
     * InstructionBusiness before sendAsyn is first called.
     */
    private static InstructionBusiness instructionBusiness = SpringBeanUtil
            .getBean(InstructionBusiness.class);

    /**
     * 异步发送指令
     * @param instructionBeans
     */
    public static void sendAsyn(final List<InstructionBean> instructionBeans) throws LackofArgsException,
            OutOfRangeException {

        checkInstruction(instructionBeans);
        // 1. 保存指令信息
        instructionBusiness.saveInstructions(instructionBeans);
        // 2.发送指令
        InstructionSender.getInstance().send(instructionBeans);
    }
    
    /**
     * Throws on the first missing field, checked in order id, imei, seq, type; an empty list
     * passes, a null list throws NullPointerException.
     */
    private static void checkInstruction(List<InstructionBean> instructionBeans) throws LackofArgsException,
            OutOfRangeException {
        for (InstructionBean bean : instructionBeans) {
            if (StringUtils.isEmpty(bean.getId())) {
                throw new LackofArgsException("发送指令参数缺失：指令ID");
            }
            if (StringUtils.isEmpty(bean.getImei())) {
                throw new LackofArgsException("发送指令参数缺失：终端imei");
            }
            if (StringUtils.isEmpty(bean.getSeq())) {
                throw new LackofArgsException("发送指令参数缺失：指令序列号(seq)");
            }
            if (bean.getType() == null) {
                throw new LackofArgsException("发送指令参数缺失：指令类型(type)");
            }
        }
    }

}
