/*
 * Shared status codes and messages that operators put into CommonResult: "1" means success, and
 * the negative codes mark server, parameter and unsupported-request failures.
 */
package com.ralvalor.pmc.http.operator;

public interface OperatorConstants {

    //    结果为成功对应的状态码
    public static final String SUCCESS = "1";
    // 服务器内部异常对应的状态码
    public static final String SERVER_ERROR = "-101";
    // 服务器内部异常对应的消息
    public static final String SERVER_ERROR_MSG = "服务器内部异常";
    // 请求参数错误的状态码
    public static final String PARAMETER_ERROR = "-201";
    //     不支持的请求错误码
    public static final String NOT_SUPPORTED_REQUEST_ERROR = "-301";
    public static final String NOT_SUPPORTED_REQUEST_ERROR_MSG = "不支持的请求";
    //     参数错误
    public static final String PARAMETER_ERROR_MSG = "参数错误";
    public static final String NEW_KEY = "111111";


}
