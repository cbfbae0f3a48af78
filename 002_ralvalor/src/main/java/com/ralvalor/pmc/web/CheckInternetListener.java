package com.ralvalor.pmc.web;

import com.ralvalor.pmc.utils.CheckInternetTimerTask;

import java.util.Timer;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class CheckInternetListener {

    @PostConstruct
    public void init() {
        Timer timer = new Timer();
        timer.schedule(new CheckInternetTimerTask(), 0, 10 * 60 * 1000);
    }
}
