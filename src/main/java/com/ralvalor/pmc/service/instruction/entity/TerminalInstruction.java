/*
 * Nutz DAO entity mapped to table t_pmc_terminal_instruction, one row per instruction sent to a
 * terminal. Each row holds the terminal's imei and card id, and the instruction's sequence number,
 * id, content and group. It also holds the raw result text, a numeric result status and two Long
 * timestamps. Each column annotation ties a field to its column name, and the class is also
 * registered as a Spring component. The accessors are plain gets and sets with no checks or
 * copying, so any column may be null.
 */
package com.ralvalor.pmc.service.instruction.entity;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;
import org.springframework.stereotype.Component;

/**
 * 指令结果表
 */
@Component
@Table("t_pmc_terminal_instruction")
public class TerminalInstruction implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @Column("n_id")
    private Long id;
    
    /**
     * 终端imei
     */
    @Column("c_imei")
    private String imei;
    
    /**
     * 终端卡号
     */
    @Column("c_card_id")
    private String cardId;
    
    /**
     * 指令序列号
     */
    @Column("c_instruction_seq")
    private String instructionSeq;

    /**
     * 指令Id
     */
    @Column("c_instruction_id")
    private String instructionId;
    
    /**
     * 指令内容
     */
    @Column("c_instruction_content")
    private String instructionContent;
    
    /**
     * 指令组id
     */
    @Column("c_group_id")
    private String groupId;
    
    /**
     * 指令结果原始内容
     */
    @Column("c_original_result")
    private String originalResult;
    
    /**
     * 执行结果状态
     */
    @Column("n_result_status")
    private Integer resultStatus;
    
    /**
     * 创建时间
     */
    @Column("n_create_time")
    private Long createTime;
    
    /**
     * 指令执行结束时间
     */
    @Column("n_result_time")
    private Long resultTime;

    /**
     * Boxed Long and Integer types are used throughout, so a getter returns null for a column that
     * was never set rather than a zero default.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public void setInstructionSeq(String instructionSeq) {
        this.instructionSeq = instructionSeq;
    }

    public String getInstructionId() {
        return instructionId;
    }

    public void setInstructionId(String instructionId) {
        this.instructionId = instructionId;
    }

    public String getInstructionContent() {
        return instructionContent;
    }

    public void setInstructionContent(String instructionContent) {
        this.instructionContent = instructionContent;
    }
    
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    public Integer getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(Integer resultStatus) {
        this.resultStatus = resultStatus;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getResultTime() {
        return resultTime;
    }

    public void setResultTime(Long resultTime) {
        this.resultTime = resultTime;
    }

}
