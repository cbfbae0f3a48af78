/*
 * Singleton that delivers instruction batches to the MDMS endpoint over HTTP on one background
 * thread. send wraps a batch in an instructionPush RequestBean and queues it; start launches the
 * worker that takes requests in arrival order and posts each to the configured URL. A failed
 * request goes back to the take end of the queue and is retried after a five-second pause, so
 * later requests wait behind it and order is kept.
 */
package com.ralvalor.pmc.service.instruction.sender;

import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.client.HttpClient;
import com.ralvalor.pmc.service.core.SystemConfigUtils;
import com.ralvalor.pmc.service.instruction.bean.InstructionBean;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class InstructionSender {

    private static final InstructionSender INSTANCE = new InstructionSender();

    public static final InstructionSender getInstance() {
        return INSTANCE;
    }

    private Logger logger = LoggerFactory.getLogger(getClass());
    private PureFIFOBlockingQueueInMemory<RequestBean> instructionQueue = null;
    private boolean isRunning = false;

    private InstructionSender() {
        instructionQueue = new PureFIFOBlockingQueueInMemory<RequestBean>();
    }

    /**
     * Only the first call starts a worker; later calls see isRunning set and return, so one thread
     * drains the queue.
     */
    public void start() {
        if (!isRunning) {
            isRunning = true;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @SuppressWarnings({ "unchecked" })
                @Override
                public void run() {
                    while (isRunning) {
                        // Blocks until a request is available; the queue yields null if the wait
                        // is interrupted, which the check below skips.
                        RequestBean requestBean = instructionQueue.take();
                        if (null != requestBean) {
                            try {
                                // The URL is read from SystemConfigUtils on every request, so a
                                // changed setting applies to the next send.
                                HttpClient client = new HttpClient(SystemConfigUtils.getMdmsUrl());
                                client.request(requestBean);
                                logger.info("向MDMS{}发送指令成功", SystemConfigUtils.getMdmsUrl());
                            } catch (Throwable t) {
                                logger.warn("向MDMS{}发送指令失败：{}", SystemConfigUtils.getMdmsUrl(), t.getMessage());
                                // 发送失败，放回队列优先重发
                                instructionQueue.put4FirstTaking(requestBean); 
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送指令
     * 
     * @param instructions
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void send(final List<InstructionBean> instructions) {
        if (CollectionUtils.isNotEmpty(instructions)) {
            Map<String, List<InstructionBean>> result = new HashMap<String, List<InstructionBean>>();
            result.put("instructions", instructions);
            RequestBean requestBean = new RequestBean();
            requestBean.setMethod("instructionPush");
            requestBean.setParams(result);
            // The request id is a random int as a string, which can be negative, e.g. "-1523"; ids
            // are not checked for repeats.
            SecureRandom id = new SecureRandom();
            requestBean.setId(String.valueOf(id.nextInt()));
            instructionQueue.put(requestBean);
        }
    }
}
