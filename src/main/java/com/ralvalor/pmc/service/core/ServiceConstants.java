/*
 * Gathers the service's shared constants: log type codes, instruction names and result statuses,
 * report identifiers, terminal state flags, boolean and operation codes, and two enums for log
 * level and log type. Some flags are Strings and others ints or boxed Integers, so a comparison
 * must use the same type as the constant it checks.
 */
package com.ralvalor.pmc.service.core;

public class ServiceConstants {
	
	/** 日志类型 loginLog */ 
	public static final int LOG_TYPE_LOGIN  = 1;
	/** 日志类型 logoutLog */
	public static final int LOG_TYPE_LOGOUT  = 2;
	/** 日志类型 Account Operator */
	public static final int LOG_ACCOUNT_OPERATOR = 3;  // 用户操作
	/** 日志类型 Terminal Instruction */
	public static final int LOG_TERMINAL_INSTRUCTION = 4;
	/** 日志类型 Terminal Security */
	public static final int LOG_TERMINAL_SERCURITY = 5;
	/** 日志类型 Terminal Infomation */
	public static final int LOG_TERMINAL_INFO = 6;
	
	
	
	public static final String SERVICE_CODE = "002";
	
	/** 指令类型 */
	public static final String INSTRUCTION_CMD_LOCATE = "CMD_LOCATE_REAL_TIME";
	public static final String INSTRUCTION_CMD_LOCK   = "CMD_REMOTE_LOCK";
	public static final String INSTRUCTION_CMD_DEL_DEVICE   = "CMD_DEL_DEVICE";
	public static final String INSTRUCTION_CMD_ALARM = "CMD_ALARM";
	public static final String INSTRUCTION_CMD_PHOTOGRAPH = "CMD_PHOTOGRAPH";
	public static final String INSTRUCTION_CMD_MODIFY_DEVICE_NAME  = "CMD_MODIFY_DEVICE_NAME";
	public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_NICKNAME  = "CMD_MODIFY_ACCOUNT_NICKNAME";
	public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_HEADIMAGE  = "CMD_MODIFY_ACCOUNT_HEADIMAGE";
	public static final String INSTRUCTION_CMD_MODIFY_ACCOUNT_PHONE  = "CMD_MODIFY_ACCOUNT_PHONE";
	public static final String INSTRUCTION_CMD_DEVICE_REGISTER  = "CMD_DEVICE_REGISTER";
	
	/** 指令类型int型  1: 基本指令交互 2: 其他指令交互*/
	public static final int INT_INSTRUCTION_TYPE_1 = 1;
	/**
	 * Only 1 and 2 are defined, so any other instruction type int has no named meaning here.
	 */
	public static final int INT_INSTRUCTION_TYPE_2 = 2;
	
	/** 指令执行结果状态  设备不允许发送 */
	public static final int INSTRUCTION_RESULT_STATUS_DEVICE_NOT_ALLOW_SEND  = -2;
	/** 指令执行结果状态  未发送 初始状态 */
	public static final int INSTRUCTION_RESULT_STATUS_NOT_SEND   = -1;
	/** 指令执行结果状态  已发送 未上报 */
	public static final int INSTRUCTION_RESULT_STATUS_NOT_REPORTED   = 1;
	/** 指令执行结果状态  执行失败 */
	public static final int INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED = 2;
	/** 指令执行结果状态  执行成功 */
	public static final int INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS = 3;
	/** 指令执行结果状态  用户拒绝 */
	public static final int INSTRUCTION_RESULT_STATUS_USER_REJECT = 4;
	/**
	 * Defined result statuses are -2, -1, 1, 2, 3, 4 and 7; no constant here names 0, 5 or 6.
	 */
	public static final int INSTRUCTION_RESULT_STATUS_RECEIVER = 7;
	
	/**  指令reportID */
	public static final String RECEIVER_INSTRUTION = "1";
	/**
	 * Report codes are Strings, so they must be matched with equals, not compared as numbers.
	 */
	public static final String RECEIVER_INSTRUCTION_SUCCESS = "13000";
	public static final String RECEIVER_INSTRUCTION_FALUT = "13001";
	public static final String RECEIVER_INSTRUCTION_ERROR = "13002";
	
	
	/**  终端状态 TERMINAL_XXX  */
	public static final String TERMINAL_ONLINE  = "1";
	/**
	 * Online and offline are the Strings "1" and "0", while the data flags that follow are ints.
	 */
	public static final String TERMINAL_OFFLINE  = "0";
	public static final int NO_DATA = 0;
	public static final int HAS_DATA = 1;
	public static final int NO_INTERNET = -1;
	
	/** 终端是否锁 1:lock 2:unlock */
	public static final int TERMINAL_LOCK = 1;
	/**
	 * Lock is 1 and unlock is 2, so an int left at its default of 0 matches neither.
	 */
	public static final int TERMINAL_UNLOCK = 2;
	/** boolean define  */
	public static final Integer IS_EXECUTE = 1;
	/**
	 * These are boxed Integers; unboxing a null value to compare against them throws
	 * NullPointerException.
	 */
	public static final Integer IS_NOT_EXECUTE = 0;
	
	
	/** account power opeartion */
	public static final Integer OPT_ADD = 0;
	public static final Integer OPT_DEL = 1;
	
	/** state */
	public static final int STATE_ABLE = 1; 

	public static final String FORMAT_LOG_SERVER_NAME = "PMC";
	
	
	/** log level */
	 public enum ENUM_LOG_LEVEL {
		 
		debug(1),
		info(2),
		warn(3),
		error(4),
		trace(5)
        ;
        /**
         * value equals ordinal() plus one, for example warn has ordinal 2 and value 3.
         */
        public int value;
        ENUM_LOG_LEVEL(int value) {
            this.value = value;
        }
        
    }
	
	/** log type define */
	 public enum ENUM_LOG_TYPE {
		 
		loginLog(1),
		logoutLog(2),
		operateLog(3),
		InstructionLog(4),
		securityLog(5),
		terminalInfoLog(6)
        ;
        
        /**
         * value matches the int log constants above, for example securityLog.value is 5 like
         * LOG_TERMINAL_SERCURITY.
         */
        public int value;
        ENUM_LOG_TYPE(int value) {
            this.value = value;
        }
        
    }
}
