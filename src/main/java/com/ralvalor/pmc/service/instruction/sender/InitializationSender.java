/*
 * Spring component whose @PostConstruct hook starts the singleton InstructionSender's worker when
 * the bean is created, so queued instructions begin draining at application startup.
 */
package com.ralvalor.pmc.service.instruction.sender;

import com.ralvalor.platform.microservice.ServiceException;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 初始化指令发送
 */
@Component
public class InitializationSender {
    
    @PostConstruct
    public void init() throws ServiceException {
        //启动指令发送器，把内存里未发送出去的指令再次发送
        InstructionSender.getInstance().start();
    }

}
