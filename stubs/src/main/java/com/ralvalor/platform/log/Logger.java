// Stand-in for the maker's platform library (com.ralvalor.platform): an slf4j logger that
// also hands each typed message (info(type, ...)) to every LogListener bean.
package com.ralvalor.platform.log;

import com.ralvalor.platform.core.spring.SpringBeanUtil;

import org.slf4j.ext.LoggerWrapper;
import org.slf4j.helpers.MessageFormatter;

public class Logger extends LoggerWrapper {

    Logger(org.slf4j.Logger logger) {
        super(logger, Logger.class.getName());
    }

    public void info(int type, String format, Object... args) {
        String content = MessageFormatter.arrayFormat(format, args).getMessage();
        info(content);
        LoggingEvent event = new LoggingEvent(type, "info", content, System.currentTimeMillis(), null);
        for (LogListener listener : SpringBeanUtil.getBeansOfType(LogListener.class).values()) {
            try {
                listener.log(event);
            } catch (RuntimeException e) {
                error("日志监听处理失败", e);
            }
        }
    }
}
