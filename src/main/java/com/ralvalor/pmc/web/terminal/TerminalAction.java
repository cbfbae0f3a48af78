/*
 * Spring MVC controller under /terminal for the logged-in operator's own devices: it renders the
 * device list grouped by type, checks a USB key's certificate before binding, binds the key, and
 * renames devices. Every handler takes the account name from OperatorUtil's current operator
 * rather than from a request parameter. The JSON handlers build a map whose "success" starts false
 * and is set true only on the success path, with a "message" for each failure. checkCardSn returns
 * "cardId" and "cardSn" keys named like addTerminal's parameters. sortMap fixes the group order
 * shown by the list view.
 */
package com.ralvalor.pmc.web.terminal;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.model.Device;
import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalInfoService;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalManagerService;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.web.bean.Terminal;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/terminal")
public class TerminalAction extends BaseAction {

    /**
     * Remote proxies are resolved once per controller instance; this account service handles
     * device listing, binding, serial-code lookup and renaming.
     */
    private IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);
    private ILoginService loginService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
    private TerminalInfoService terminalService = DefaultServiceRefer.getServiceRefer(TerminalInfoService.class);
    private TerminalManagerService managerService = DefaultServiceRefer.getServiceRefer(TerminalManagerService.class);

    /**
     * 设备管理-列表
     */

    @RequestMapping("index")
    public String terminalList(ModelMap map) {
        // Builds the "devices" and "onlines" model attributes: devices are bucketed by type, phone
        // identifiers are collected for an online-status lookup, and USB key card numbers are
        // collected for a last-login lookup.
        List<DeviceInfo> list = service.queryDevices(OperatorUtil.getOperator().getUsername());
        Map<String, String> onlines = new HashMap<String, String>();
        // Pre-seeded with an empty list per shown type so the view gets every group even when it
        // has no devices; the "A" prefix makes the phone key "APHONE", which sorts first in
        // sortMap's ascending key order.
        Map<String, List<Terminal>> terminals = new LinkedHashMap<String, List<Terminal>>() {
            private static final long serialVersionUID = -9176827366550303245L;
            {
                this.put("A" + Type.PHONE.name(), new ArrayList<Terminal>(3));
                this.put(Type.PAD.name(), new ArrayList<Terminal>(3));
                this.put(Type.ROUTE.name(), new ArrayList<Terminal>(3));
                this.put(Type.TF.name(), new ArrayList<Terminal>(3));
                this.put(Type.USBKey.name(), new ArrayList<Terminal>(3));
            }
        };

        // With no devices the seeded map is returned unsorted; its insertion order already equals
        // what sortMap gives when every group is empty.
        if (CollectionUtils.isEmpty(list)) {
            map.addAttribute("devices", terminals);
            map.addAttribute("onlines", onlines);
            return "terminal/list";
        }
        List<String> cardNos = new ArrayList<String>();
        DeviceInfo info = null;
        List<String> imeis = new ArrayList<String>();
        // Null entries are skipped; a device whose type has no seeded key is dropped, because the
        // lookup on the else branch returns null.
        for (int i = 0, size = list.size(); i < size; i++) {
            info = list.get(i);
            if (info != null) {
                if (info.getType() == Type.USBKey) {
                    cardNos.add(info.getCardNo());
                }
                Terminal t = Terminal.toTerminal(info);
                if (info.getType() == Type.PHONE) {
                    terminals.get("A" + info.getType().name()).add(t);
                    // Only phones with a non-blank identify take part in the online-status query.
                    if (StringUtils.isNotBlank(t.getIdentify())) {
                        imeis.add(t.getIdentify());
                    }
                } else {
                    if (terminals.get(info.getType().name()) != null) {
                        terminals.get(info.getType().name()).add(t);
                    }
                }
            }
        }
        // The online-status call is made even when no phone identifiers were collected, and its
        // result replaces the empty map.
        onlines = terminalService.queryTermnalOnlineStatusList(imeis);
        // No USB keys means nothing to enrich, so the last-login lookup is skipped.
        if (cardNos.size() == 0) {
            terminals = sortMap(terminals);
            map.addAttribute("devices", terminals);
            map.addAttribute("onlines", onlines);
            return "terminal/list";
        }
        String account = OperatorUtil.getOperator().getUsername();
        // The result is keyed by card number, matched against each USB key terminal below.
        Map<String, String> loginTimes = terminalService.getUSBKeyLastLoginTime(account, cardNos);
        // 获取usbkey的最后登录时间
        List<Terminal> usbKeys = terminals.get(Type.USBKey.name());
        Terminal terminal = null;
        String loginTime = null;
        for (int i = 0, usbKeyCount = usbKeys.size(); i < usbKeyCount; i++) {
            terminal = usbKeys.get(i);
            loginTime = loginTimes.get(terminal.getCardNo());
            // A blank or missing login time leaves the terminal's existing lastLoginTime
            // untouched.
            if (StringUtils.isNotBlank(loginTime)) {
                terminal.setLastLoginTime(loginTime);
            }
        }
        terminals = sortMap(terminals);
        map.addAttribute("devices", terminals);
        map.addAttribute("onlines", onlines);
        return "terminal/list";
    }

    /**
     * 设备管理-绑定USB key
     */
    @RequestMapping(value = "addTerminal", method = RequestMethod.POST)
    @ResponseBody
    public Object addTerminal(String cardId, String cardSn) {
        // Both values must be present; the card number, serial number and RSA algorithm are sent
        // to the account service, and the returned status code picks the message.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        if (StringUtils.isBlank(cardId) || StringUtils.isBlank(cardSn)) {
            result.put("message", "请插入USB Key");
            return result;
        }

        CardInfo cardInfo = new CardInfo();
        cardInfo.setAccount(OperatorUtil.getOperator().getUsername());
        cardInfo.setCardNo(cardId);
        cardInfo.setSn(cardSn);
        cardInfo.setCaAlg(WebConstants.CA_ALG_RSA);

        DeviceInfo device = new DeviceInfo();
        int status;
        try {
            status = service.bindDevice(cardInfo);
            // The device is re-read by card number so the operation log can record its serial
            // code; any failure in bind or lookup returns the generic server-error message with
            // the given cardSn.
            device = service.queryDeviceByCardNo(cardId);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"添加USB key【序列号：{}】失败:服务器发生错误",cardSn);
            result.put("message", "添加USB key【序列号："+cardSn+"】失败:服务器发生错误");
            return result;
        }
        if(status == 1){
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"添加USB key【序列号：{}】成功",device.getSerialCode());
        }else{
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"添加USB key【序列号：{}】失败",device.getSerialCode());
        }
        // Codes 1 to 8 are mapped here, with 6 and 7 sharing one message; any other code falls out
        // of the switch and is logged as an unknown UMS response.
        switch (status) {
            case 1:
                result.put("success", true);
                return result;
            case 2:
                result.put("message", "帐户不存在");
                return result;
            case 3:
                result.put("message", "待绑定的USB Key已绑定");
                return result;
            case 4:
                result.put("message", "待绑定的USB Key不存在");
                return result;
            case 5:
                result.put("message", "待绑定USB Key与SN不对应");
                return result;
            case 6:
            case 7:
                result.put("message", "待绑定USB Key解析错误");
                return result;
            case 8:
                result.put("message", "待绑定USB Key对应的设备已绑定");
                return result;
        }
        logger.error("UMS响应未知错误码:{}", status);
        result.put("message", "服务器发生错误");
        return result;
    }

    /**
     * 设备管理-检测USB key是否可用
     */
    @RequestMapping(value = "checkCardSn", method = RequestMethod.POST)
    @ResponseBody
    public Object checkCardSn(String cardId, String cert) {
        // Validates a USB key before binding: the certificate's serial number is sent with the
        // card number to the login service, and only an unregistered certificate counts as
        // bindable.
        logger.debug("cardId:{}, cert:{}", cardId, cert);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        if (StringUtils.isBlank(cardId) || StringUtils.isBlank(cert)) {
            result.put("message", "请插入待绑定的USB Key");
            return result;
        }
        String sn = null;
        try {
            X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
            // The serial number is rendered as lowercase hex, e.g. a BigInteger serial of 255
            // becomes "ff"; any parse failure gives the same message as a missing key.
            sn = clientCert.getSerialNumber().toString(16).toLowerCase();
            logger.debug("从证书解析到SN:{}", sn);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "请插入待绑定的USB Key");
            return result;
        }

        CardAuth cardAuth = new CardAuth();
        cardAuth.setCertSn(sn);
        cardAuth.setCardNo(cardId);
        cardAuth.setCaAlg(WebConstants.CA_ALG_RSA);
        try {
            // CERT_NOT_REGIST is the only success case and returns the ids the bind step needs;
            // SUCCESS means the key is already registered and is treated as a refusal.
            CardAuthStatus status = loginService.cardAuth(cardAuth).getStatus();
            switch (status) {
                case CERT_NOT_REGIST:
                    String serialCode = service.querySerialCodeByCardNo(cardId);
                    result.put("cardId", cardId);
                    result.put("deviceSn", serialCode);
                    result.put("cardSn", sn);
                    result.put("success", true);
                    return result;
                case CERT_FREEZE:
                case CERT_REVOKED:
                    result.put("message", "待绑定的USB Key解析错误");
                    return result;
                case CARD_SN_NOT_ACCORD:
                    result.put("message", "待绑定的USB Key与SN不对应");
                    return result;
                case CARD_NOT_EXIST:
                    result.put("message", "待绑定的USB Key不存在");
                    return result;
                case SUCCESS:
                    result.put("message", "待绑定的USB Key已注册");
                    return result;
                default:
                    // Statuses without their own message fall back to the enum's msg text.
                    result.put("message", status.msg);
                    return result;
            }
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage(), e);
            result.put("message", "获取USB Key数据错误");
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.put("message", "服务器发生错误");
            return result;
        }
    }

    /**
     * 设备管理-绑定USB key-页面
     */
    @RequestMapping("addTerminalPage")
    public String addTerminalPage() {
        return "terminal/addTerminal";
    }

    /**
     * 设备管理-修改设备名称
     */
    @RequestMapping(value = "modifyDeviceName", method = RequestMethod.POST)
    @ResponseBody
    public Object modifyDeviceName(String identify, String deviceName) {
        // Renames a device in the account service, then, on success, tells the terminal through
        // the manager service.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        if (StringUtils.isBlank(identify)) {
            result.put("message", "参数错误");
            return result;
        }
        if (StringUtils.isBlank(deviceName)) {
            result.put("message", "请输入新设备名称");
            return result;
        }
        // Names up to 16 characters are accepted; 17 or more are rejected before any remote call.
        if (deviceName.length() > 16) {
            result.put("message", "新设备名称太长了");
            return result;
        }

        Device device = new Device();
        device.setAccount(OperatorUtil.getOperator().getUsername());
        device.setAssetIdentify(identify);
        device.setDeviceName(deviceName);
        int status;
        try {
            // Returns 1 for success, 2 for unknown account, 3 when account and device do not
            // match; anything else maps to the unknown-error message.
            status = service.modifyDeviceInfo(device);
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage(), e);
            result.put("message", "请输入新设备名称");
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"修改设备名称时服务器发生错误");
            result.put("message", "服务器发生错误");
            return result;
        }

        switch (status) {
            case 1:
                // A failure to notify the terminal is only logged; the rename is already stored,
                // so the response still reports success.
                try {
                    managerService.modifyDeviceName(identify, deviceName);
                } catch (Exception e) {
                    logger.error("发送[修改设备名称]指令,通知终端错误:" + e.getMessage(), e);
                }
                logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value,"修改设备的名称为【{}】",deviceName);
                result.put("success", true);
                return result;
            case 2:
                result.put("message", "帐号不存在");
                return result;
            case 3:
                result.put("message", "帐号和设备不匹配");
                return result;
            default:
                result.put("message", "未知错误");
                return result;
        }
    }

    /**
     * 将map安装key排序
     * 
     * @param map map
     * @return order map
     */
    private static Map<String, List<Terminal>> sortMap(Map<String, List<Terminal>> map) {
        // The comparator puts empty groups before non-empty ones and orders keys descending within
        // each, and the list is then read backwards, so the result is non-empty groups first and
        // then empty ones, each in ascending case-insensitive key order.
        List<Map.Entry<String, List<Terminal>>> list = new ArrayList<Map.Entry<String, List<Terminal>>>(
                map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, List<Terminal>>>() {
            public int compare(Map.Entry<String, List<Terminal>> o1, Map.Entry<String, List<Terminal>> o2) {
                // -1排在后面，1排在前面
                if (!o1.getValue().isEmpty() && o2.getValue().isEmpty()) {
                    return 1;
                } else if (o1.getValue().isEmpty() && !o2.getValue().isEmpty()) {
                    return -1;
                } else {
                    // Example with only PAD and USBKey filled: sorted list is TF, ROUTE, APHONE,
                    // USBKey, PAD, which reversed gives PAD, USBKey, APHONE, ROUTE, TF.
                    return -o1.getKey().compareToIgnoreCase(o2.getKey());
                }
            }
        });
        // A LinkedHashMap is needed so the view iterates groups in the sorted order.
        Map<String, List<Terminal>> sorted = new LinkedHashMap<String, List<Terminal>>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Map.Entry<String, List<Terminal>> mapping = list.get(i);
            sorted.put(mapping.getKey(), mapping.getValue());
        }
        return sorted;
    }
}
