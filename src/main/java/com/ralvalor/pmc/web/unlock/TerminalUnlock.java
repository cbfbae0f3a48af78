/*
 * Serves the USB Key unlock pages under /unlock. It has a view route, two POST endpoints that turn
 * a device's or card's stored static unlock code into a derived code for the browser, one endpoint
 * that checks a key certificate against the logged-in account, and one that writes a client
 * message to the security log. Each JSON endpoint builds a map with success preset to false and
 * sets it true only after every check passes, so every early return reports failure. Both
 * code-generating endpoints need a non-blank stored code and a binding to the current operator's
 * username before they compute anything.
 */
package com.ralvalor.pmc.web.unlock;

import com.ralvalor.cssp.ums.model.CardInfo;
import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.unlock.business.UnlockBusiness;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * USB Key解锁
 */
@Controller
@RequestMapping("/unlock")
public class TerminalUnlock extends BaseAction {

    /**
     * Both references are resolved once, when the controller is created, and are then shared by
     * every request.
     */
    private IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);
    private UnlockBusiness unlock = DefaultServiceRefer.getServiceRefer(UnlockBusiness.class);


    @RequestMapping("index")
    public String index(){
        return  "unlock/index";
    }

    /**
     *
     * @param usn 设备动态标识
     */
    @RequestMapping(value = "genUnlockCode",method = RequestMethod.POST)
    @ResponseBody
    public Object genUnlockCode( String usn ){
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);

        if(StringUtils.isBlank(usn)){
            result.put("message","请输入设备动态标识");
            return result;
        }

        // The length is checked before upper-casing. A 13- or 15-character value gets the same
        // generic invalid-identifier reply as a missing static code, so the client cannot tell
        // which check failed.
        if(usn.length() != 14){
            logger.error("设备动态标识:{},不足14位",usn);
            return loggerUnlockCode(result);
        }
        String key=null;
        String uid=null;
        try {
            // Upper-casing comes before the UID conversion and before genDCode, so lowercase input
            // yields the same UID and dynamic code as uppercase input.
            usn=usn.toUpperCase();
            uid=unlock.usn2UID(usn);
            logger.debug("genUnlockCode====>USN={},UID={}>>>UID->json={}", usn, uid, JSONUtil.toJSONString(uid));
            //双因子认证，为设备解锁
            key = service.queryOpenLockByUId(uid);
            logger.debug("查询静态解锁码==>{}",key);
            if(StringUtils.isBlank(key)){
                return loggerUnlockCode(result);
            }

            // The account binding is checked only after a static code is found, so an unknown
            // device gets the invalid-identifier message, not the binding message.
            boolean pass = service.checkAccountCardRelation(OperatorUtil.getOperator().getUsername(),uid);
            if (!pass){
                result.put("message", "终端设备未绑定到该帐号，请使用对应的帐号登录解锁");
                return result;
            }

            key=unlock.genDCode(usn,key);
            logger.debug("根据静态解锁码计算动态解锁码==>{}", key);
        } catch (Throwable e) {
            logger.error("生成动态解锁码失败:"+e.getMessage(),e);
            return loggerUnlockCode(result);
        }
        result.put("success", true);
        result.put("key", key);


        //记录生成解锁码的操作日志
        DeviceInfo device=null;
        // These lookups only feed the operation log. If either one throws, the device name is
        // logged as null and the already-built result is still returned.
        try {
            String cardno = service.queryCardNoByUId(uid);
            device = service.queryDeviceByCardNo(cardno);
        } catch (Exception e) {
            logger.error("获取设备名称,远程服务器发生错误：{}", e);
        }
        logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "为设备【{}】生成解锁码【{}】成功",
                device == null ? null : device.getDeviceName(), key);

        return result;
    }

    /**
     * This is the shared failure reply. It writes a security-log entry, puts the message into the
     * caller's map, where success is still false, and returns that same map.
     */
    private Map <String, Object> loggerUnlockCode( Map <String, Object> result){
        logger.info(WebConstants.ENUM_LOG_TYPE.securityLog.value, "生成动态解锁码失败：无效的设备动态标识");
        result.put("message", "生成动态解锁码失败：无效的设备动态标识");
        return result;
    }

    /**
     * 验证Ukey是否满足双因子认证.
     */
    @RequestMapping(value = "validateUnlockKey", method = RequestMethod.POST)
    @ResponseBody
    public Object validateUnlockKey(String cert) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("success", false);
        if (StringUtils.isBlank(cert)) {
            model.put("message", "请插入USB Key");
            return model;
        }
        Card card = null;
        try {
            // Any failure while parsing the certificate string or extracting the card makes the
            // endpoint return the unavailable-key message.
            X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
            card = CertUtil.getCard(clientCert);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
            return model;
        }
        final CardInfo cardInfo = new CardInfo();
        // The account comes from the current operator, so the card status is checked against the
        // logged-in user and never against request data.
        cardInfo.setAccount(OperatorUtil.getOperator().getUsername());
        cardInfo.setCardNo(card.getCardNo());
        cardInfo.setSn(card.getCardSn());
        cardInfo.setCaAlg(card.getCaAlgType().getCaAlg());
        final int result;
        try {
            result = service.checkCardStatus(cardInfo);
            // Only status 1 returns success, along with the serial code for the card number. Every
            // other status falls through to the switch below.
            if (result == 1) {
                model.put("success", true);
                model.put("serialCode", service.querySerialCodeByCardNo(card.getCardNo()));
                return model;
            }
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage(), e);
            model.put("message", "参数错误");
            return model;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "检测USB Key失败,请重试");
            return model;
        }
        // Statuses 5, 6 and 7 share the parse-error message. Any other status, including unknown
        // values, is reported as not bound to this account.
        switch (result) {
            // 证书解析失败
            case 5:
            case 6:
            case 7:
                model.put("message", "USB Key证书解析错误");
                break;
            default:
                model.put("message", "USB Key未绑定到该帐号，请使用对应的帐号登录解锁");
                break;
        }
        return model;
    }

    @RequestMapping(value = "getUnlockCode", method = RequestMethod.POST)
    @ResponseBody
    public Object getUnlockCode(String cardId) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("success", false);
        String lockCode = null;
        try {
            // The card number comes straight from the request, and both the code lookup and the
            // ownership check use it.
            lockCode = service.queryOpenLockByCardNo(cardId); // 此处请注意：静态解锁码
            logger.debug("根据卡号查询静态解锁码==>{}",lockCode);
            if (StringUtils.isBlank(lockCode)) {
                model.put("message", "USB Key解锁失败,请重试");
                logger.info(WebConstants.ENUM_LOG_TYPE.securityLog.value, "USB Key[{}]解锁失败", cardId);
                return model;
            }
            // equals is called on the operator's username, so a null account from the service just
            // fails the check and gives the not-bound message.
            if (!OperatorUtil.getOperator().getUsername().equals(service.getAccountByCardNo(cardId))) {
                model.put("message", "USB Key未绑定到该帐号，请使用对应的帐号登录解锁");
                return model;
            }
            // 对静态解锁密码加密
            lockCode = unlock.getEnSCode(cardId, lockCode);
            logger.debug("根据静态解锁码获取Ukey解锁码==>{}",lockCode);
            model.put("success", true);
            model.put("unlockCode", lockCode);
            // newKey is the same fixed value on every successful unlock.
            model.put("newKey", "111111");
        } catch (IllegalArgumentException e) {
            // 参数异常
            logger.error(e.getMessage(), e);
            model.put("message", "参数错误");
        } catch (Throwable e) {
            logger.error("USB Key解锁失败:"+e.getMessage(),e);
            model.put("message", "USB Key解锁失败,请重试");
        }
        return model;
    }

    @RequestMapping(value = "logUnlockUkey", method = RequestMethod.POST)
    @ResponseBody
    public String logUnlockUkey(String message) {
        // Blank messages are dropped and other text is logged as sent. The method returns null in
        // every case.
        if (StringUtils.isNotBlank(message)) {
            logger.info(WebConstants.ENUM_LOG_TYPE.securityLog.value, message);
        }
        return null;
    }


}
