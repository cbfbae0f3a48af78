/*
 * Runs a PushHandler's send on a cached thread pool and hands back a PushFuture, so callers do not
 * block while the message is delivered. All instances share one static executor, which creates
 * threads as needed and reuses idle ones.
 */
package com.ralvalor.pmc.pnClient;

import com.ralvalor.pmc.pnClient.bean.Message;
import com.ralvalor.pmc.pnClient.web.WebPushHandler;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 异步推送消息
 */
public class ExecutPush {
	public static PushHandler web = new WebPushHandler();

	private static ExecutorService executor = Executors.newCachedThreadPool();

	private PushHandler handler;

	private ExecutPush(PushHandler handler) {
		this.handler = handler;
	}

	public static ExecutPush create(PushHandler handler) {
		return new ExecutPush(handler);
	}

	/**
	 * 异步发送消息
	 * 
	 * @param message
	 * @param receivers
	 */
	public PushFuture send(final Message message, final Serializable... receivers) {
		FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return handler.send(message, receivers);
			}
		});

		// The task starts at once; the returned PushFuture wraps this same FutureTask, so
		// getResult waits for it.
		executor.execute(future);

		return new PushFuture(future);
	}
}
