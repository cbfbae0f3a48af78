package com.ralvalor.pmc.utils;

import org.springframework.web.context.ContextLoader;

/**
 * web应用相关的路径
 */
public class HttpSessionUtil {

    /**
     * web应用根目录的磁盘路径（不以分隔符结尾）
     */
    public static String getRootPath() {
        String root = ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath("/");
        // One trailing separator is removed so callers can append "/..." paths, e.g. "/srv/app/"
        // becomes "/srv/app".
        return root.endsWith("/") || root.endsWith("\\") ? root.substring(0, root.length() - 1) : root;
    }
}
