/*
 * Starts binding a USB Key to an account by checking the key's certificate and, if the certificate
 * is not yet registered, returning a QR code to scan. toUnlockUKey only shows the binding page
 * and, when given a card id, stores it in the model and in the "session-login" session attribute.
 * genBindUsbKeyQrcode reads no session state: it turns the certificate into card data, asks the
 * login service for the card's status, and builds the QR code only for the not-registered status.
 */
package com.ralvalor.pmc.web.login;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.qrcode.ImageType;
import com.ralvalor.pmc.qrcode.QrCodeUtil;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.codec.Base64;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description :USBKey绑定用户
 */
@Controller
@RequestMapping("/UsbKeyBind")
public class USBKeyBindAction extends BaseAction {

    /**
     * The remote login service proxy is looked up once and shared by all requests to this
     * controller.
     */
    private ILoginService loginService = DefaultServiceRefer.getServiceRefer(ILoginService.class);

    @RequestMapping("/toUkeyBind")
    public String toUnlockUKey(String cardId, HttpSession session, ModelMap modelMap) {
        // With no card id the same view is shown and the session is left as it was.
        if (StringUtils.isBlank(cardId)) {
            return "ukeyBind";
        }
        modelMap.put("cardId", cardId);
        // RetrievePwdAction also writes this key, with an account plus random value, so whichever
        // handler ran last sets its value.
        session.setAttribute("session-login", cardId);
        return "ukeyBind";
    }

    @RequestMapping(value = "/genBindUsbKeyQrcode", method = RequestMethod.POST)
    @ResponseBody
    public Object genBindUsbKeyQrcode(String cert, HttpSession session) {
        Map<String, Object> model = new HashMap<>();
        model.put("success", false);
        // A blank certificate ends the request at once, and the message asks the user to insert
        // the key and reload.
        if (StringUtils.isBlank(cert)) {
            model.put("message", "请插入您的USB Key，然后<a href=\"javascript:\" onclick=\"location.reload(true)\">刷新</a>本页面");
            return model;
        }
        Card card = null;
        // Any parse or extraction failure returns here, so card is never null below.
        try {
            X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
            card = CertUtil.getCard(clientCert);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
            return model;
        }
        CardAuth auth = new CardAuth();
        auth.setCaAlg(card.getCaAlgType().getCaAlg());
        auth.setCardNo(card.getCardNo());
        auth.setCertSn(card.getCardSn());
        try {
            CardAuthResult authResult = loginService.cardAuth(auth);
            CardAuthStatus status = authResult.getStatus();
            // Only CERT_NOT_REGIST sets success to true; SUCCESS means the key is already bound,
            // and every other status returns a message with success still false.
            switch (status) {
                case SUCCESS:
                    model.put("message", "该USB Key已经绑定帐号");
                    break;
                case CARD_NOT_EXIST:
                    model.put("message", "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:" + card.getCardNo() + ")");
                    break;
                case CERT_NOT_REGIST:
                    // The payload is the JSON of the card number, card serial and businessIdentity
                    // "BindUSBKey", encoded as a PNG data URI as in RetrievePwdAction.
                    Map<String, Object> content = new HashMap<>(3);
                    content.put("cardNo", card.getCardNo());
                    content.put("cardSn", card.getCardSn());
                    content.put("businessIdentity", "BindUSBKey");
                    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        ImageType imgType = ImageType.PNG;
                        QrCodeUtil.encodeQRCode(JSONUtil.toJSONString(content), output, imgType, 6);
                        model.put("qrCodeImage", "data:image/" + imgType.getType() + ";base64," + new String(Base64.encode(output.toByteArray())));
                        model.put("success", true);
                    }
                    break;
                case CERT_FREEZE:
                    model.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
                    break;
                case CERT_REVOKED:
                    model.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
                    break;
                case CARD_SN_NOT_ACCORD:
                    model.put("message", "您的USB Key暂不可用，请咨询客服：400-000-0000");
                    break;
                default:
                    model.put("message", "生成二维码失败，请重试");
                    break;
            }
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage(), e);
            model.put("message", "生成二维码失败，请重试");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "生成二维码失败，请重试");
        }

        return model;
    }
}
