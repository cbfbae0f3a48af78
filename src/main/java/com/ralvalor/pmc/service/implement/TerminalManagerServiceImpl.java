package com.ralvalor.pmc.service.implement;

import com.ralvalor.platform.util.DateTimeUtil;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.service.business.interfaces.TerminalManagerBusiness;
import com.ralvalor.pmc.service.core.ServiceConstants;
import com.ralvalor.pmc.service.instruction.bean.InstructionBean;
import com.ralvalor.pmc.service.instruction.entity.TerminalInstruction;
import com.ralvalor.pmc.service.instruction.sender.InstructionClient;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultPhoto;
import com.ralvalor.pmc.service.terminalmanager.bean.LocationData;
import com.ralvalor.pmc.service.terminalmanager.bean.PhotoBean;
import com.ralvalor.pmc.service.terminalmanager.bean.Photos;
import com.ralvalor.pmc.service.terminalmanager.bean.ResultPhotoData;
import com.ralvalor.pmc.service.terminalmanager.bean.ResultStatus;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 终端管控：向终端下发指令（经MDMS）并查询指令结果
 */
@Service
public class TerminalManagerServiceImpl implements TerminalManagerService {
    private static final Logger logger = LoggerFactory.getLogger(TerminalManagerServiceImpl.class);

    @Autowired
    private TerminalManagerBusiness terminalManagerBusiness;

    /**
     * 保存并异步发送指令，返回已发出（未上报）的状态和指令号
     */
    private ResultStatus send(String instructionId, List<String> imeis, Map<String, String> content) {
        // One 32-character UUID without dashes is shared by every imei in the batch, so a
        // multi-device send has a single seq.
        String seq = java.util.UUID.randomUUID().toString().replace("-", "");
        List<InstructionBean> beans = new ArrayList<>();
        for (String imei : imeis) {
            InstructionBean bean = new InstructionBean();
            bean.setId(instructionId);
            // Imeis are stored in lower case, and the queries below lowercase their input so
            // lookups match.
            bean.setImei(imei.toLowerCase());
            bean.setSeq(seq);
            bean.setType(ServiceConstants.INT_INSTRUCTION_TYPE_1);
            // Commands without parameters keep a null content instead of a serialized map.
            bean.setContent(content == null ? null : JSONUtil.toJSONString(content));
            beans.add(bean);
        }
        ResultStatus status = new ResultStatus();
        status.setInstructionSeq(seq);
        // sendAsyn checks, saves and then sends. Any exception, including a missing argument, is
        // logged and reported as not sent rather than thrown. The seq is returned either way.
        try {
            InstructionClient.sendAsyn(beans);
            // Not reported means the instruction has gone out and is waiting for the terminal's
            // result.
            status.setStatus(ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_REPORTED);
        } catch (Exception e) {
            logger.error("发送指令" + instructionId + "失败", e);
            status.setStatus(ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_SEND);
        }
        return status;
    }

    private ResultStatus send(String instructionId, String imei, Map<String, String> content) {
        return send(instructionId, Collections.singletonList(imei), content);
    }

    /**
     * Returns a mutable map so callers can add more keys, as deviceFrozen does.
     */
    private static Map<String, String> content(String key, String value) {
        Map<String, String> content = new HashMap<>();
        content.put(key, value);
        return content;
    }

    /**
     * 冻结；离线设备已有未上报的冻结指令时返回-1和该指令号
     */
    @Override
    public ResultStatus deviceFrozen(String imei, String alarmInfo, String frozenPwd, String online) {
        // Only offline devices are checked for a pending lock, so repeated freezes while offline
        // reuse the queued lock instead of stacking new ones.
        if (ServiceConstants.TERMINAL_OFFLINE.equals(online)) {
            List<TerminalInstruction> pending = terminalManagerBusiness
                    .queryTerminalInstructionWithNotReported(imei.toLowerCase(), ServiceConstants.INSTRUCTION_CMD_LOCK);
            if (!pending.isEmpty()) {
                ResultStatus status = new ResultStatus();
                // -1 tells the caller a lock is already queued. The seq lets the caller poll that
                // instruction's result.
                status.setStatus(-1);
                // If several locks are pending, the first one the query returns is used.
                status.setInstructionSeq(pending.get(0).getInstructionSeq());
                return status;
            }
        }
        Map<String, String> content = content("password", frozenPwd);
        content.put("alarmInfo", alarmInfo);
        return send(ServiceConstants.INSTRUCTION_CMD_LOCK, imei, content);
    }

    @Override
    public ResultStatus delDevice(String imei, String online) {
        return send(ServiceConstants.INSTRUCTION_CMD_DEL_DEVICE, imei, null);
    }

    @Override
    public ResultStatus alarmDevice(String imei, String online) {
        return send(ServiceConstants.INSTRUCTION_CMD_ALARM, imei, null);
    }

    @Override
    public ResultStatus locateDevice(String imei, String online) {
        return send(ServiceConstants.INSTRUCTION_CMD_LOCATE, imei, null);
    }

    @Override
    public ResultStatus photoDevice(String imei) {
        return send(ServiceConstants.INSTRUCTION_CMD_PHOTOGRAPH, imei, null);
    }

    @Override
    public ResultStatus getResultStatus(String instructionSeq) {
        TerminalInstruction instruction = terminalManagerBusiness.getResultStatusBySeq(instructionSeq);
        ResultStatus status = new ResultStatus();
        status.setInstructionSeq(instructionSeq);
        // An unknown seq is reported as not sent instead of returning null.
        status.setStatus(instruction == null ? ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_SEND
                : instruction.getResultStatus());
        return status;
    }

    @Override
    public void saveTerminalLocation(TerminalInstructionLocation location) {
        terminalManagerBusiness.saveTerminalLocation(location);
    }

    private static LocationData toLocationData(TerminalInstructionLocation location) {
        LocationData data = new LocationData();
        data.setLongitude(location.getLongitude());
        data.setLatitude(location.getLatitude());
        data.setAddress(location.getAddress());
        data.setTime(DateTimeUtil.longToDateStr(location.getTime()));
        return data;
    }

    @Override
    public InstructionResultLocation getLastLocationHistory(String imei) {
        // Returns null when the device has no stored location. Locations are only saved for
        // successful locate results, so the status here is always execute success.
        TerminalInstructionLocation location = terminalManagerBusiness.getLastLocationHistory(imei.toLowerCase());
        if (location == null) {
            return null;
        }
        InstructionResultLocation result = new InstructionResultLocation();
        result.setImei(location.getImei());
        result.setInstructionSeq(location.getInstructionSeq());
        result.setStatus(ServiceConstants.INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS);
        result.setData(toLocationData(location));
        return result;
    }

    @Override
    public InstructionResultLocation getLocationResult(String instructionSeq) {
        TerminalInstruction instruction = terminalManagerBusiness.getResultStatusBySeq(instructionSeq);
        // Unknown seq gives null here, unlike getResultStatus.
        if (instruction == null) {
            return null;
        }
        InstructionResultLocation result = new InstructionResultLocation();
        result.setImei(instruction.getImei());
        result.setInstructionSeq(instructionSeq);
        result.setStatus(instruction.getResultStatus());
        TerminalInstructionLocation location = terminalManagerBusiness.getLocationResult(instructionSeq);
        // The data stays unset until a successful locate result has been saved for this seq.
        if (location != null) {
            result.setData(toLocationData(location));
        }
        return result;
    }

    @Override
    public void modifyDeviceName(String imei, String name) {
        // The seq and send status are discarded, so a failure is only logged inside send. The same
        // applies to the methods below.
        send(ServiceConstants.INSTRUCTION_CMD_MODIFY_DEVICE_NAME, imei, content("deviceName", name));
    }

    @Override
    public void sendDeviceRegInstruction(String imei, String account) {
        send(ServiceConstants.INSTRUCTION_CMD_DEVICE_REGISTER, imei, content("account", account));
    }

    @Override
    public void sendModifyAccountNicknameInstructions(List<String> imeis, String nickname) {
        // Every imei in the list gets the same seq.
        send(ServiceConstants.INSTRUCTION_CMD_MODIFY_ACCOUNT_NICKNAME, imeis, content("nickname", nickname));
    }

    @Override
    public void sendModifyAccountHeadImageInstructions(List<String> imeis, String headImage) {
        send(ServiceConstants.INSTRUCTION_CMD_MODIFY_ACCOUNT_HEADIMAGE, imeis, content("headImage", headImage));
    }

    @Override
    public void sendModifyAccountPhoneInstructions(List<String> imeis, String phone) {
        send(ServiceConstants.INSTRUCTION_CMD_MODIFY_ACCOUNT_PHONE, imeis, content("phone", phone));
    }

    @Override
    public void saveTerminalPhoto(TerminalInstructionPhoto photo) {
        terminalManagerBusiness.saveTerminalPhoto(photo);
    }

    @Override
    public List<TerminalInstructionPhoto> getLastPhotoHistorys(String imei) {
        return terminalManagerBusiness.getLastPhotoHistorys(imei.toLowerCase());
    }

    @Override
    public InstructionResultPhoto getPhotoResultStatus(String instructionSeq) {
        TerminalInstruction instruction = terminalManagerBusiness.getResultStatusBySeq(instructionSeq);
        if (instruction == null) {
            return null;
        }
        InstructionResultPhoto result = new InstructionResultPhoto();
        result.setInstructionSeq(instructionSeq);
        result.setStatus(instruction.getResultStatus());
        List<ResultPhotoData> data = new ArrayList<>();
        // At most one photo is read per seq, so data holds zero or one entry and is never null.
        TerminalInstructionPhoto photo = terminalManagerBusiness.getPhotoResult(instructionSeq);
        if (photo != null) {
            ResultPhotoData photoData = new ResultPhotoData();
            photoData.setUrl(photo.getPicUrl());
            photoData.setTime(DateTimeUtil.longToDateStr(photo.getTime()));
            data.add(photoData);
        }
        result.setData(data);
        return result;
    }

    /**
     * 最新的照片，按拍照日期分组
     */
    @Override
    public List<Photos> queryPhotosByImei(String imei) {
        // LinkedHashMap keeps the date groups in the order the query returns the photos.
        Map<String, Photos> byDate = new LinkedHashMap<>();
        for (TerminalInstructionPhoto photo : terminalManagerBusiness.queryPhotos(imei.toLowerCase())) {
            // Photos are grouped by the yyyy-MM-dd day string. For example, shots at 09:00 and
            // 21:00 on the same day fall into one group.
            String date = DateTimeUtil.longToDateStr(photo.getTime(), "yyyy-MM-dd");
            Photos photos = byDate.get(date);
            if (photos == null) {
                photos = new Photos();
                photos.setDate(date);
                photos.setDatas(new ArrayList<PhotoBean>());
                byDate.put(date, photos);
            }
            PhotoBean bean = new PhotoBean();
            // The name is the stored file name written by savePhoto, in the form imei_seq.jpg.
            bean.setName(photo.getPicUrl());
            bean.setTime(DateTimeUtil.longToDateStr(photo.getTime()));
            photos.getDatas().add(bean);
        }
        return new ArrayList<>(byDate.values());
    }

    @Override
    public void doDelete(String[] picNames) {
        terminalManagerBusiness.deletePhotos(picNames);
    }
}
