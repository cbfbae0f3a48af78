/*
 * At bean startup, attaches a new InstructionReceiver to each instruction-result Redis reliable
 * queue, and the LoginLogoutAnalysisOperator bean to the terminal login/logout queue. All the
 * queues are created on the core Redis client from RedisClient.
 */
package com.ralvalor.pmc.web.instruction.receiver;

import com.ralvalor.platform.core.spring.SpringBeanUtil;
import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.redis.reliablequeue.ReliableQueue;
import com.ralvalor.platform.redis.reliablequeue.ReliableQueueFactory;
import com.ralvalor.pmc.web.instruction.operator.LoginLogoutAnalysisOperator;
import com.ralvalor.pmc.web.redis.init.RedisClient;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 接收app指令结果初始化
 */
@Component
public class InitializationReceiver {
    /**
     * Each entry is a reliable-queue name, and init gives each one its own consumer, so adding a
     * name here is enough to start consuming that queue.
     */
    private final String[] topics = new String[]{
            "002_instruction_locate_list",
            "002_instruction_lock_list",
            "002_instruction_clear_list",
            "002_instruction_alarm_list",
            "002_instruction_modify_device_name_list",
            "002_instruction_modify_device_nick_name_list",
            "002_instruction_modify_device_head_image_list",
            "002_instruction_device_register_list",
            "002_instruction_modify_device_phone_list",
            "002_instruction_photograph_list"};
    private final String MDMS_TERMINAL_LOGIN_LOGOUT_INFO = "sucs_pmc_terminal_login_logout_info";

    /**
     * Runs once after construction; a ServiceException thrown here leaves init, and the container
     * then fails to create this bean.
     */
    @PostConstruct
    public void init() throws ServiceException {
        RedisClient client = SpringBeanUtil.getBean(RedisClient.class);
        for (String topic : topics) {
            // A new receiver per queue, and consume is told the queue name with each message.
            InstructionReceiver receiver = new InstructionReceiver();
            ReliableQueue queue = ReliableQueueFactory.createReliableQueue(topic, client.getCoreRedisClient());
            queue.startConsume(receiver);
        }

        // 1、获取登录登出消息的处理类
        LoginLogoutAnalysisOperator loginLogoutAnalysisOperator = SpringBeanUtil.getBean(LoginLogoutAnalysisOperator.class);
        // 2、创建消息队列，传入接口实现类
        ReliableQueue loginLogoutqueue = ReliableQueueFactory.createReliableQueue(MDMS_TERMINAL_LOGIN_LOGOUT_INFO,client.getCoreRedisClient());
        // Unlike the instruction queues, this callback is the operator taken from the Spring
        // context, not a newly created object.
        loginLogoutqueue.startConsume(loginLogoutAnalysisOperator);
    }
}
