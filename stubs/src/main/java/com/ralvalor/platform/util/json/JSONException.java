// Stand-in for the maker's platform library (com.ralvalor.platform): a JSON conversion
// failure.
package com.ralvalor.platform.util.json;

public class JSONException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
