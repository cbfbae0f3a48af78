package com.ralvalor.pmc.service.business.interfaces;

import com.ralvalor.pmc.service.instruction.entity.TerminalInstruction;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;

import java.util.List;

/**
 * Instructions, locations and screenshots are looked up both by terminal IMEI or device id and by
 * instruction sequence number.
 */
public interface TerminalManagerBusiness {

	/**
	 * 判断下发指令是否已经存在
	 * @param imei
	 * @param instructionId
	 * @return
	 */
	boolean isExistInstruction(String imei, String instructionId);

	/**
	 * 查询指令下发的结果状态
	 * @param groupId
	 * @return
	 */
	TerminalInstruction getResultStatus(String groupId);

	/**
	 * 保存位置信息
	 * @param location
	 */
	void saveTerminalLocation(TerminalInstructionLocation location);

	/**
	 * 查询最新的位置信息
	 * @param deviceId
	 * @return
	 */
	TerminalInstructionLocation getLastLocationHistory(String deviceId);

	/**
	 * 根据指令下发的号获取位置数据
	 * @param instructionSeq
	 * @return
	 */
	TerminalInstructionLocation getLocationResult(String instructionSeq);

	/**
	 * 根据指令号获取指令
	 * @param instructionSeq
	 * @return
	 */
	TerminalInstruction getResultStatusBySeq(String instructionSeq);

	/**
	 * 清除旧的指令操作：删除指令处理表中对应的指令并把结果状态为1的指令结果置成resultStatus
	 * @param imeis
	 * @param instructionType
	 * @param resultStatus
	 */
	void updateOldInstruction(List<String> imeis, String instructionType, int resultStatus);

	/**
	 * 保存截屏数据
	 * @param instructionPhoto
	 */
	void saveTerminalPhoto(TerminalInstructionPhoto instructionPhoto);

	/**
	 * 获取指定终端的三条截屏记录
	 * @param deviceId
	 * @return
	 */
	List<TerminalInstructionPhoto> getLastPhotoHistorys(String deviceId);

	/**
	 * 根据指令下发的号获取截屏数据
	 * @param seq
	 * @return
	 */
	TerminalInstructionPhoto getPhotoResult(String seq);

	/**
	 * 查询最新的20条截屏信息
	 * @param imei
	 * @return
	 */
	List<TerminalInstructionPhoto> queryPhotos(String imei);

	/**
	 * Unlike getPhotoResult, returns a list of screenshots for the sequence number, also filtered
	 * by imei.
	 */
	List<TerminalInstructionPhoto> getPhotoResultList(String seq, String imei);

	/**
	 * Instructions for this imei and instruction id that have no reported result yet.
	 */
	List<TerminalInstruction> queryTerminalInstructionWithNotReported(String imei, String instructionId);

	/**
	 * Takes screenshot names, not sequence numbers or ids.
	 */
	void deletePhotos(String[] picNames);

	/**
	 * Latest result for the imei and instruction type, rather than by group id or sequence.
	 */
	TerminalInstruction getLastResult(String imei, String type);
}
