package com.ralvalor.pmc.service.terminalmanager.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultPhoto;
import com.ralvalor.pmc.service.terminalmanager.bean.Photos;
import com.ralvalor.pmc.service.terminalmanager.bean.ResultStatus;
import com.ralvalor.pmc.service.terminalmanager.bean.ServiceConstants;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;

import java.util.List;

/**
 * 终端管理相关RPC接口
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface TerminalManagerService {
    /**
     * 冻结设备
     * @param imei
     * @param userId
     * @return
     */
    ResultStatus deviceFrozen(String imei, String userId,String operator,String remark);

    /**
     * 删除设备
     * @param imei
     * @param userId
     * @return
     */
    ResultStatus delDevice(String imei, String userId);

    /**
     * 告警设备
     * @param imei
     * @param userId
     * @return
     */
    ResultStatus alarmDevice(String imei, String userId);

    /**
     * 返回指令操作结果
     * @param instructionSeq
     * @return
     */
    ResultStatus getResultStatus(String instructionSeq);

    /**
     * 插入终端位置信息
     * @param terminalInstructionLocation
     */
    void saveTerminalLocation(TerminalInstructionLocation terminalInstructionLocation);

    /**
     * 查询最后一次定位信息的历史记录
     * @param userId
     * @return
     */
    InstructionResultLocation getLastLocationHistory(String userId);

    /**
     *  定位设备
     * @param userId
     * @param imei
     * @return
     */
    ResultStatus locateDevice(String userId,String imei);

    /**
     * 拍照设备
     * @param imei
     * @return
     */
    ResultStatus photoDevice(String imei);


    /**
     *  查询终端指令结果
     * @param instructionSeq
     * @return
     */
    InstructionResultLocation getLocationResult(String instructionSeq);

    /**
     * 通知设备更新设备名称
     * @param imei 设备串号
     * @param name 设备名称
     */
    void modifyDeviceName(String imei,String name);

    /**
     * 生成下发指令，实时注册终端
     * @param imei
     * @param userId 账户ID
     */
    void sendDeviceRegInstruction(String imei,String userId);

    /**
     * 通知终端修改昵称
     * @param imeis
     * @param nickname
     */
    void sendModifyAccountNicknameInstructions(List<String> imeis, String nickname);


    /**
     * 通知终端修改头像
     * @param imeis
     * @param headImage 头像url
     */
    void sendModifyAccountHeadImageInstructions(List<String> imeis, String headImage);

    /**
     * 通知终端修改手机号码
     * @param imeis
     * @param phone 手机号码
     */
    void sendModifyAccountPhoneInstructions(List<String> imeis, String phone);



    /**
     * 插入终端拍照返回结果
     * @param terminalInstructionPhoto
     */
    void saveTerminalPhoto(TerminalInstructionPhoto terminalInstructionPhoto);

    /**
     * 查询终端拍照指令历史结果
     * @param imei
     * @return
     */
    List<TerminalInstructionPhoto> getLastPhotoHistorys(String imei);

    /**
     * 根据指令编号查询拍照指令结果的状态
     * @param instructionSeq
     * @return
     */
    InstructionResultPhoto getPhotoResultStatus(String instructionSeq);

    /**
     * 根据串号查询库存拍照信息
     * @param imei
     * @return
     */
    List<Photos> queryPhotosByImei(String imei);

    /**
     * 根据id删除库存拍照信息
     * @param ids
     */
    void doDelete(String[] ids);
}
