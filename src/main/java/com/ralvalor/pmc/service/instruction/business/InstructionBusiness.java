package com.ralvalor.pmc.service.instruction.business;

import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.core.ServiceConstants;
import com.ralvalor.pmc.service.instruction.bean.InstructionBean;
import com.ralvalor.pmc.service.instruction.entity.TerminalInstruction;
import com.ralvalor.pmc.service.instruction.entity.TerminalOnline;
import com.ralvalor.pmc.service.terminalmanager.bean.LocationData;
import com.ralvalor.pmc.service.terminalmanager.bean.LocationResult;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;
import com.ralvalor.pmc.web.instruction.bean.InstructionPushStatus;
import com.ralvalor.pmc.web.instruction.bean.InstructionResultBean;
import com.ralvalor.pmc.web.instruction.bean.LoginLogoutInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.trans.Trans;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 指令的保存、结果处理（定位保存位置，拍照保存照片）和终端在线状态
 */
@Service
public class InstructionBusiness {

    /**
     * Rows here track instructions still waiting for a final result; doInstructionResult removes
     * them.
     */
    private static final String HANDLING_TABLE = "t_pmc_terminal_instruction_handling";

    private Logger logger = LoggerFactory.getLogger(getClass());

    private Dao dao = Dao.use(PMC.DB_PMC);

    /**
     * 保存待发送的指令，并记入指令处理表
     */
    public void saveInstructions(final List<InstructionBean> instructionBeans) {
        // The whole batch runs in one transaction, so a failed insert rolls back both the
        // instruction rows and the handling rows.
        Trans.exec(() -> {
            for (InstructionBean bean : instructionBeans) {
                TerminalInstruction instruction = new TerminalInstruction();
                instruction.setImei(bean.getImei());
                instruction.setInstructionSeq(bean.getSeq());
                instruction.setInstructionId(bean.getId());
                instruction.setInstructionContent(bean.getContent());
                instruction.setResultStatus(ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_REPORTED);
                instruction.setCreateTime(System.currentTimeMillis());
                dao.insert(instruction);
                dao.insert(HANDLING_TABLE, Chain.make("c_imei", bean.getImei()).add("c_instruction_id", bean.getId())
                        .add("c_instruction_seq", bean.getSeq()));
            }
        });
    }

    /**
     * 终端上报的指令结果：更新指令的结果状态，定位结果保存位置
     *
     * @return 结果是否已处理（未知的指令也算已处理，不再重复消费；照片未能保存时未处理，稍后重试）
     */
    public boolean doInstructionResult(InstructionResultBean bean) {
        // Matched by seq and imei, because one seq is shared by every device in a batch.
        TerminalInstruction instruction = dao.fetch(TerminalInstruction.class,
                Cnd.where("instructionSeq", "=", bean.getInstructionSeq()).and("imei", "=", bean.getImei()));
        if (instruction == null) {
            logger.warn("指令结果没有对应的指令：seq={}, imei={}", bean.getInstructionSeq(), bean.getImei());
            // Returning true drops results for unknown instructions instead of having them
            // redelivered again and again.
            return true;
        }
        // 先保存位置、照片，再更新状态：查询到成功状态时结果已在
        if (ServiceConstants.INSTRUCTION_CMD_LOCATE.equals(instruction.getInstructionId())
                && bean.getInstructionResultStatus() == ServiceConstants.INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS) {
            saveLocation(instruction, bean.getInstructionResult());
        }
        if (ServiceConstants.INSTRUCTION_CMD_PHOTOGRAPH.equals(instruction.getInstructionId())
                && bean.getInstructionResultStatus() == ServiceConstants.INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS) {
            // When the photo cannot be written, the status is left unchanged and false is
            // returned, so the result can be delivered again.
            if (!savePhoto(instruction, bean.getInstructionResult())) {
                return false;
            }
        }
        instruction.setResultStatus(bean.getInstructionResultStatus());
        instruction.setOriginalResult(bean.getInstructionResult());
        instruction.setResultTime(System.currentTimeMillis());
        dao.update(instruction);
        // Received is not a final status, so the handling row stays until a later status arrives.
        if (bean.getInstructionResultStatus() != ServiceConstants.INSTRUCTION_RESULT_STATUS_RECEIVER) {
            dao.clear(HANDLING_TABLE, Cnd.where("c_instruction_seq", "=", bean.getInstructionSeq()).and("c_imei", "=", bean.getImei()));
        }
        return true;
    }

    /**
     * 定位结果为LocationResult的JSON：{"type":..,"data":{"longitude","latitude","address","time"}}
     */
    private void saveLocation(TerminalInstruction instruction, String result) {
        // The saved time is when the result is processed, not a time reported by the device.
        LocationData data = JSONUtil.toSimpleJavaBean(result, LocationResult.class).getData();
        TerminalInstructionLocation location = new TerminalInstructionLocation();
        location.setImei(instruction.getImei());
        location.setInstructionSeq(instruction.getInstructionSeq());
        location.setLongitude(data.getLongitude());
        location.setLatitude(data.getLatitude());
        location.setAddress(data.getAddress());
        location.setTime(System.currentTimeMillis());
        dao.insert(location);
    }

    /**
     * 拍照结果为base64编码的JPEG：存入photo.path目录，记录文件名
     *
     * @return 照片是否已保存
     */
    private boolean savePhoto(TerminalInstruction instruction, String result) {
        // The name is unique per device and instruction, so a redelivered result overwrites the
        // same file instead of adding a new one.
        String name = instruction.getImei() + "_" + instruction.getInstructionSeq() + ".jpg";
        try {
            // photo.path is read from system-config.properties. createDirectories does nothing
            // when the directory already exists.
            Path dir = Paths.get(PropKit.use("system-config.properties").get("photo.path"));
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), Base64.decodeBase64(result));
        } catch (IOException e) {
            logger.error("保存照片失败：" + name, e);
            return false;
        }
        TerminalInstructionPhoto photo = new TerminalInstructionPhoto();
        photo.setImei(instruction.getImei());
        photo.setInstructionSeq(instruction.getInstructionSeq());
        photo.setPicUrl(name);
        photo.setTime(System.currentTimeMillis());
        // A photo row is only inserted after its file has been written.
        dao.insert(photo);
        return true;
    }

    /**
     * 终端上线、下线
     */
    public void doSaveOrUpdateTerminalOnline(LoginLogoutInfo info) {
        // Online rows are keyed by the upper-case imei, while instruction rows use lower case.
        TerminalOnline online = dao.fetch(TerminalOnline.class, info.getImei().toUpperCase());
        boolean exists = online != null;
        if (!exists) {
            online = new TerminalOnline();
            online.setImei(info.getImei().toUpperCase());
        }
        online.setOnline(info.getOnlineStatus());
        online.setTime(info.getLoginOrLogoutTime());
        online.setIp(info.getIp());
        // An existing row is updated; otherwise a new row is inserted for this imei.
        if (exists) {
            dao.update(online);
        } else {
            dao.insert(online);
        }
    }

    /**
     * MDMS上报的指令下发状态
     */
    public Map<String, Object> updateInstructionStatus(InstructionPushStatus status) {
        // Updates every instruction row matching the seq and imei. Success means at least one row
        // changed.
        int count = dao.update(TerminalInstruction.class,
                Chain.make("n_result_status", Integer.valueOf(status.getResultStatus())),
                Cnd.where("instructionSeq", "=", status.getSeq()).and("imei", "=", status.getImei()));
        Map<String, Object> result = new HashMap<>();
        result.put("success", count > 0);
        return result;
    }
}
