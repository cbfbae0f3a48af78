package com.ralvalor.pmc.utils;

import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.IOException;
import java.net.InetAddress;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时检查远程地址(REMOTE_IP)是否可达，记录网络状态
 */
public class CheckInternetTimerTask extends TimerTask {
    private static final int TIMEOUT_MILLIS = 3000;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void run() {
        boolean reachable;
        try {
            // isReachable may use ICMP or a TCP echo connection and waits at most 3 seconds. An
            // unknown host throws and counts as unreachable.
            reachable = InetAddress.getByName(WebConstants.REMOTE_IP).isReachable(TIMEOUT_MILLIS);
        } catch (IOException e) {
            reachable = false;
        }
        if (reachable) {
            logger.info("网络连接正常：{}可达", WebConstants.REMOTE_IP);
        } else {
            logger.warn("网络连接异常：{}不可达", WebConstants.REMOTE_IP);
        }
    }
}
