/*
 * Nutz DAO entity for table t_pmc_terminal_manager_log, one row per terminal control instruction,
 * holding who sent it, to which device, its id and sequence, result status, content and times.
 * TerminalManagerLogService takes it in saveLog and returns it from its query methods. Two fields,
 * dateTimeStr and successInfo, have no @Column naming a column.
 */
package com.ralvalor.pmc.service.bean;

import java.beans.Transient;
import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;
import org.springframework.stereotype.Component;

/** 
* @ClassName: TerminalManagerLog 
* @Description: 下发终端管控指令的操作日志列表
*  
*/
@Component
@Table("t_pmc_terminal_manager_log")
public class TerminalManagerLog implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so the key can stay null on an instance not yet saved.
	 */
	@Id
	@Column("n_id")
	private Long id;
	/** 下令的用户(账户) */
	@Column("c_account")
	private String account;
	/** 下令的设备(unitIdentity) */
	@Column("c_asset_identify")
	private String assetIdentify;

	@Column("c_instruction_id")
	private String instructionId;
	/** 下令后的响应结果状态(0：失败，1：成功) */
	@Column("n_result_status")
	private Integer resultStatus;
	/** 日志内容 */
	@Column("c_log_content")
	private String logContent;
	/** 指令发出的时间 */
	@Column("n_instruction_time")
	private Long instructionTime;
	/**
	 * A separate Long from instructionTime, so a row keeps both when it was created and when the
	 * instruction was sent.
	 */
	@Column("n_create_time")
	private Long createTime;

	@Column("c_instruction_seq")
	private String instructionSeq;

	private String dateTimeStr;
	
	/** 下令结果信息 */
	private String successInfo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAssetIdentify() {
		return assetIdentify;
	}

	public void setAssetIdentify(String assetIdentify) {
		this.assetIdentify = assetIdentify;
	}

	public String getInstructionId() {
		return instructionId;
	}

	public void setInstructionId(String instructionId) {
		this.instructionId = instructionId;
	}

	public Integer getResultStatus() {
		return resultStatus;
	}

	/**
	 * Stores the value unchecked, so null or a value other than 0 or 1 passes through.
	 */
	public void setResultStatus(Integer resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public Long getInstructionTime() {
		return instructionTime;
	}

	public void setInstructionTime(Long instructionTime) {
		this.instructionTime = instructionTime;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * This is java.beans.Transient: it tells JavaBeans introspection, such as XMLEncoder, to skip
	 * the property, and it is not a Nutz annotation.
	 */
	@Transient
	public String getDateTimeStr() {
		return dateTimeStr;
	}

	public void setDateTimeStr(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
	}

	public String getInstructionSeq() {
		return instructionSeq;
	}

	public void setInstructionSeq(String instructionSeq) {
		this.instructionSeq = instructionSeq;
	}

	public String getSuccessInfo() {
		return successInfo;
	}

	public void setSuccessInfo(String successInfo) {
		this.successInfo = successInfo;
	}
}
