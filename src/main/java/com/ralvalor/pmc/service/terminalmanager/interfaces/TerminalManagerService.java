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
     * @param alarmInfo
     * @param frozenPwd
     * @param online
     * @return
     */
    ResultStatus deviceFrozen(String imei, String alarmInfo,String frozenPwd,String online);

    /**
     * 删除设备
     * @param imei
     * @param online
     * @return
     */
    ResultStatus delDevice(String imei, String online);

    /**
     * 告警设备
     * @param imei
     * @param online
     * @return
     */
    ResultStatus alarmDevice(String imei, String online);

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
     * @param imei
     * @return
     */
    InstructionResultLocation getLastLocationHistory(String imei);

    /**
     *  定位设备
     * @param imei
     * @param online
     * @return
     */
    ResultStatus locateDevice(String imei,String online);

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
     * @param account 账户
     */
    void sendDeviceRegInstruction(String imei,String account);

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
     * 根据图片名删除库存拍照信息
     * @param picNames
     */
    void doDelete(String[] picNames);
}
