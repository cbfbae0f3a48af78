/*
 * Deque-backed queue: put adds at the head and take removes from the tail, so order is FIFO;
 * put4FirstTaking adds at the tail to be taken next, and nulls are dropped.
 */
package com.ralvalor.pmc.service.instruction.sender;

import java.util.concurrent.LinkedBlockingDeque;

public class PureFIFOBlockingQueueInMemory<T> {
    private final LinkedBlockingDeque<T> list = new LinkedBlockingDeque<T>();

    public void put(T element) {
        if (null != element) {
            list.addFirst(element);
        }
    }

    // 放到取出端，下次优先取出
    public void put4FirstTaking(T element) {
        if (null != element) {
            list.addLast(element);
        }
    }

    /**
     * Blocks while empty; an interruption yields null instead of an exception.
     */
    public T take() {
        try {
            return list.takeLast();
        } catch (Throwable t) {
            return null;
        }
    }
}
