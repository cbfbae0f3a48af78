package com.ralvalor.pmc.service.terminalmanager.bean;

/**
 * 常量类
 *
 */
public class ServiceConstants {

    /**
     * 服务代码
     */
    public static final String SERVICE_CODE = "pmc";

}
