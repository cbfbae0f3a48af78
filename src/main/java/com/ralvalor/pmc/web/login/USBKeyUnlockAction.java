/*
 * Runs the USB key unlock flow: one handler shows the unlock page and stores the card id in the
 * session, and a POST endpoint turns the key's certificate string into a QR code. The certificate
 * is parsed into a Card by CertUtil. Its algorithm, card number and certificate serial go to the
 * remote login service. Only a SUCCESS status yields a base64 PNG data URI encoding the card
 * number, serial and a fixed business identity. Every outcome is a JSON map whose message explains
 * any failure.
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
import java.io.FileOutputStream;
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

@Controller
@RequestMapping("/USBKeyUnlock")
public class USBKeyUnlockAction extends BaseAction {
    /**
     * Remote login service proxy, looked up once when the controller instance is created.
     */
    private ILoginService loginService =
            DefaultServiceRefer.getServiceRefer(ILoginService.class);

    @RequestMapping("/toUkeyUnlock")
    public String toUnlockUKey(String cardId, HttpSession session, ModelMap modelMap){
        // A blank card id still shows the page but leaves the model and session untouched, so any
        // earlier session-login value stays in place.
        if(StringUtils.isBlank(cardId)){
            return "ukeyUnlock";
        }
        modelMap.put("cardId", cardId);
        session.setAttribute("session-login", cardId);
        return "ukeyUnlock";
    }


    @RequestMapping(value = "/genQrcode", method = RequestMethod.POST)
    @ResponseBody
    public Object genQrcode(String cert, HttpSession session) {


        Map<String, Object> model = new HashMap<>();
        // Preset to false so every early return reports failure; only the SUCCESS branch sets it
        // to true.
        model.put("success", false);
        //判断是否有参数
        if (StringUtils.isBlank(cert)) {
            model.put("message", "请插入USB Key");
            return model;
        }
        //解析证书获取卡信息
        Card card = null;
        // Any failure while parsing the certificate or building the Card ends the request here
        // with a generic error, before the login service is called.
        try {
            X509Certificate clientCert = CertUtil.getCertFromStr16(cert);
            card = CertUtil.getCard(clientCert);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "解析USB Key错误,请与管理员联系");
            return model;
        }
        CardAuth auth = new CardAuth();
        auth.setCaAlg(card.getCaAlgType().getCaAlg());
        auth.setCardNo(card.getCardNo());
        auth.setCertSn(card.getCardSn());
        try {
            // IllegalArgumentException is caught before the general Exception handler, so it gets
            // its own parameter-error message.
            CardAuthResult authResult = loginService.cardAuth(auth);
            CardAuthStatus status = authResult.getStatus();
            switch (status) {
                case SUCCESS:
                    Map<String, Object> content = new HashMap<>(3);
                    content.put("cardNo", card.getCardNo());
                    content.put("cardSn", card.getCardSn());
                    content.put("businessIdentity", "USBKeyUnlock");
                    // The image bytes are read inside the try block, before the stream closes; for
                    // example, a 500-byte PNG becomes 668 base64 characters after the data-URI
                    // prefix.
                    try (ByteArrayOutputStream output = new ByteArrayOutputStream();) {
                        ImageType imgType = ImageType.PNG;
                        // The QR code holds the JSON text of the three-entry map; the 6 is passed
                        // to QrCodeUtil unchanged.
                        QrCodeUtil.encodeQRCode(JSONUtil.toJSONString(content), output, imgType, 6);
                        model.put("qrCodeImage", "data:image/" + imgType.getType() + ";base64," + new String(Base64.encode(output.toByteArray())));
                        model.put("success", true);
                    }
                    break;
                case CARD_NOT_EXIST:
                    model.put("message", "您的USB Key未初始化，请咨询客服：400-000-0000(卡号:" + card.getCardNo() + ")");

                    break;
                // Frozen or revoked certificates and serial mismatches share one generic message,
                // so the client cannot tell these three cases apart.
                case CERT_FREEZE:
                case CERT_REVOKED:
                case CARD_SN_NOT_ACCORD:
                    model.put("message", "解析USBKey错误,请与管理员联系");
                    break;
                default:
                    // Any other status uses the message carried by the enum constant itself.
                    model.put("message", status.msg);
            }
            return model;
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage(), e);
            model.put("message", "参数错误");
            return model;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            model.put("message", "服务器发生错误");
            return model;
        }
    }

    /**
     * Standalone entry point that writes a QR code for a fixed string to a PNG file; the web
     * endpoints never call it.
     */
    public static void main(String[] args) throws Exception{
        FileOutputStream output = new FileOutputStream("c:/sss.png");
        QrCodeUtil.encodeQRCode("fffff", output, ImageType.PNG, 6);
        output.close();
    }
}
