// Stand-in for the maker's platform library (com.ralvalor.platform): handles one element
// of a reliable queue; true removes it, false leaves it for another try.
package com.ralvalor.platform.redis.reliablequeue;

public interface ConsumeCallback {
    boolean consume(String queueName, String data);
}
