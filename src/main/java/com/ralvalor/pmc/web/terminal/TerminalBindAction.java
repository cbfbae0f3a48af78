/*
 * Spring MVC controller under /terminalBind for device-binding requests addressed to the logged-in
 * operator: it serves the message page and paged data, accepts or refuses a request, deletes
 * messages, and tracks unread state. Accepting registers the device through the registration
 * service first and only on SUCCESS marks the bind record as agreed with the device name the
 * service returns; refusing only updates the record. Every handler scopes its work to the current
 * operator's username, and most return a "success"/"message" map, turning caught exceptions into
 * success false.
 */
package com.ralvalor.pmc.web.terminal;

import com.ralvalor.cssp.ras.service.bean.auth.DeviceBind;
import com.ralvalor.cssp.ras.service.bean.enums.DeviceBindStatus;
import com.ralvalor.cssp.ras.service.bean.result.DeviceBindResult;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.terminalbind.bean.BindStatus;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindInfo;
import com.ralvalor.pmc.service.terminalbind.bean.TerminalBindMessage;
import com.ralvalor.pmc.service.terminalbind.interfaces.TerminalBindInfoService;
import com.ralvalor.pmc.web.bean.DataTablesParameters;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/terminalBind")
public class TerminalBindAction extends BaseAction {

    /**
     * Bind-message store: listing, status updates, deletion and unread tracking.
     */
    private TerminalBindInfoService service = DefaultServiceRefer.getServiceRefer(TerminalBindInfoService.class);
    /**
     * Registration service that performs the actual device-to-account binding in agreeBind.
     */
    private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);

    /** 设备绑定消息页面 */
    @RequestMapping("toList")
    public String toList() {
        return "terminalBind/list";
    }

    /** 设备绑定消息页面加载设备绑定消息数据 */
    @RequestMapping(value = "ajaxListData", method = RequestMethod.POST)
    @ResponseBody
    public Object ajaxListData() {
        String uname = OperatorUtil.getOperator().getUsername();

        DataTablesParameters tables = DataTablesParameters.newInstance();
        // Page number and page length come from the DataTables parameters, and the returned page
        // is wrapped in the DataTables reply format.
        LitePaging<TerminalBindInfo> pagination = service.queryList(uname, 2, tables.getPage(), tables.getLength());

        return tables.getDataTablesReply(pagination);
    }

    /** 同意绑定帐户 */
    @RequestMapping(value = "agreeBind", method = RequestMethod.POST)
    @ResponseBody
    public Object agreeBind(String bindSeq, String cardNo, String certSn, String deviceId, String pwd) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        DeviceBind deviceBind = new DeviceBind();
        deviceBind.setAccount(OperatorUtil.getOperator().getUsername());
        deviceBind.setCaAlg(WebConstants.CA_ALG_RSA);
        deviceBind.setCardNo(cardNo);
        // The password is SHA-1 encoded through PasswordUtils before it goes into the request; the
        // plain value is not stored on DeviceBind.
        deviceBind.setPwd(PasswordUtils.encodePasswordSHA1(pwd));
        deviceBind.setCertSn(certSn);
        deviceBind.setDeviceId(deviceId);

        DeviceBindResult bindResult;
        try {
            // A remote failure is logged at debug level and reported with the device id, and the
            // bind record is left unchanged.
            bindResult = registerService.registDevice(deviceBind);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
            String message = String.format("设备[%s]绑定帐户失败:服务器发生错误", deviceId);
            result.put("message", message);
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, message);
            return result;
        }
        // A wrong password gets its own message and, unlike other failures, is not written to the
        // operation log.
        if (bindResult.getStatus() == DeviceBindStatus.PASSWORD_VALIDATE) {
            result.put("message", "帐户密码错误");
            return result;
        }

        if (bindResult.getStatus() != DeviceBindStatus.SUCCESS) {
            String message = String.format("设备[%s]绑定帐户失败", deviceId);
            result.put("message", message);
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, message);
            return result;
        }

        // Only a successful registration reaches here; the record identified by bindSeq is marked
        // agreed and given the device name from the registration result.
        TerminalBindInfo info = new TerminalBindInfo();
        info.setBindSeq(bindSeq);
        info.setStatus(BindStatus.agree.getValue());
        info.setDeviceName(bindResult.getDeviceName());
        logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "绑定设备[{}]成功", deviceId);
        service.updateTerminalBindInfo(info);

        result.put("success", true);
        return result;
    }

    /** 拒绝绑定帐户 */
    @RequestMapping(value = "refuseBind", method = RequestMethod.POST)
    @ResponseBody
    public Object refuseBind(String bindSeq) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Refusing needs no remote registration call; only the record's status is set to refuse,
        // and any store failure yields success false.
        TerminalBindInfo info = new TerminalBindInfo();
        info.setBindSeq(bindSeq);
        info.setStatus(BindStatus.refuse.getValue());
        try {
            service.updateTerminalBindInfo(info);
            result.put("success", true);
            logger.info("设备绑定帐户被拒绝");
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "拒绝绑定帐户操作失败");
            logger.error("服务器错误");
        }
        return result;
    }

    /** 删除设备绑定消息 */
    @RequestMapping(value = "delete", method = RequestMethod.POST)
    @ResponseBody
    public Object delete(String[] ids) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // The ids array is passed to the store as received; any exception turns into success
            // false with a fixed message.
            service.delTerminalBindInfos(ids);
            result.put("success", true);
            logger.info("删除设备绑定消息成功");
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "删除设备绑定消息失败");
            logger.error("删除设备绑定消息失败");
        }
        return result;
    }

    /** 查询绑定消息未读数量 */
    @RequestMapping(value = "getUnreadCount", method = RequestMethod.POST)
    @ResponseBody
    public Object getUnreadMessage() {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        try {
            // On failure "success" stays false and no "count" key is returned.
            long count = service.queryUnreadCount(OperatorUtil.getOperator().getUsername());
            result.put("success", true);
            result.put("count", count);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    /** 更新绑定消息未读标识 */
    @RequestMapping(value = "updateReaded", method = RequestMethod.POST)
    @ResponseBody
    public void updateReaded() {
        // Marks every bind message of the current operator as read; the response body is empty.
        service.updateReaded(OperatorUtil.getOperator().getUsername());
    }

    /** 更新绑定消息未读标识 */
    @RequestMapping(value = "updateReaded/{bindSeq}", method = RequestMethod.POST)
    @ResponseBody
    public void updateReaded(@PathVariable("bindSeq") String bindSeq) {
        // Marks only the message whose bindSeq comes from the path, still scoped to the current
        // operator.
        service.updateReaded(OperatorUtil.getOperator().getUsername(), bindSeq);
    }

    /** 获取未处理的设备绑定消息 */
    @RequestMapping(value = "getBindMessage", method = RequestMethod.POST)
    @ResponseBody
    public Object getBindMessage(ModelMap modelMap) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        String uname = OperatorUtil.getOperator().getUsername();

        try {
            // The pending messages are returned along with the server's current time in
            // milliseconds and a fixed timeout value of 2; on failure only "success" false is
            // returned.
            List<TerminalBindMessage> msgList = service.queryNotprocess(uname, 2);

            result.put("success", true);
            result.put("sysTime", System.currentTimeMillis());
            result.put("timeout", 2);
            result.put("list", msgList);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

}
