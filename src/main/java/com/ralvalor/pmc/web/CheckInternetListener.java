/*
 * Runs CheckInternetTimerTask on its own timer thread from bean startup until bean shutdown.
 */
package com.ralvalor.pmc.web;

import com.ralvalor.pmc.utils.CheckInternetTimerTask;

import java.util.Timer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

@Component
public class CheckInternetListener {

    private Timer timer;

    @PostConstruct
    public void init() {
        timer = new Timer();
        // Delay 0 runs the first check at once; the period is 10 * 60 * 1000 = 600000 ms, ten
        // minutes.
        timer.schedule(new CheckInternetTimerTask(), 0, 10 * 60 * 1000);
    }

    @PreDestroy
    public void destroy() {
        timer.cancel();
    }
}
