// Stand-in for the maker's platform library (com.ralvalor.platform): the password hash kept by the account server.
package com.ralvalor.platform.security.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class PasswordUtils {

    public static String encodePasswordSHA1(String password) {
        return DigestUtils.sha1Hex(password);
    }
}
