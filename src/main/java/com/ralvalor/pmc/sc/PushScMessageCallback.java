/*
 * Consumes messages on the "msg_push" topic whose content is a JSON object, and dispatches on its
 * "pushModel" field. Five push models forward the "content" value to the listed receivers through
 * a web push handler. Three update models instead send an account update notice through
 * SendUpdateAccount: a nickname, phone or avatar notice, chosen by which keys the content map
 * holds. The avatar notice first looks up the user through the account service, which is resolved
 * once in the constructor and shared by all calls.
 */
package com.ralvalor.pmc.sc;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.util.json.JSONException;
import com.ralvalor.platform.util.json.JSONUtil;
import com.ralvalor.pmc.pnClient.ExecutPush;
import com.ralvalor.pmc.pnClient.PushFuture;
import com.ralvalor.pmc.pnClient.bean.PushModel;
import com.ralvalor.pmc.pnClient.web.WebPushHandler;
import com.ralvalor.pmc.web.account.SendUpdateAccount;
import com.ralvalor.rcs.sc.client.core.consumer.MessageCallback;
import com.ralvalor.rcs.sc.core.bean.Message;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushScMessageCallback implements MessageCallback {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private SendUpdateAccount updateAccount = new SendUpdateAccount();
    /**
     * Remote account service, used only to fetch the avatar for head image notices.
     */
    private IAccountService accountService;

    public PushScMessageCallback() {
        this.accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);
    }

    @Override
    public String getTopicId() {
        // Topic name this callback is registered to consume.
        return "msg_push";
    }

    @Override
    public boolean process(Message message) {
        logger.debug("=======>{}", message.getContent());

        try {
            // The content must be a JSON object, and its "pushModel" string must equal a PushModel
            // constant name exactly (case-sensitive), e.g. "exitLogin".
            Map<String, Object> msgContent = JSONUtil.toSimpleJavaBean(message.getContent(),
                    new TypeReference<Map<String, Object>>() {
                    });

            PushModel pushModel = PushModel.valueOf((String) msgContent.get("pushModel"));
            switch (pushModel) {
                case USBKeyUnlock:
                case USBKeyBind:
                case exitLogin:
                case phoneAuth:
                case confirmRegistDevice:
                    // Receivers are parsed as a JSON list and copied into a Serializable array,
                    // while "content" is passed on as an untouched Object so the push message can
                    // carry any structure.
                    List<Object> receivers = JSONUtil.toSimpleJavaBean(msgContent.get("receivers"),
                            new TypeReference<List<Object>>() {
                            });
                    // The boolean result of the push is not used, so a failed push still ends with
                    // process returning true.
                    pushToWeb(pushModel, msgContent.get("content"), receivers.toArray(new Serializable[receivers.size()]));
                    break;

                case updateNickname:
                case updateHeadImage:
                case updatePhone:
                    Map<String, String> content = JSONUtil.toSimpleJavaBean(msgContent.get("content"),
                            new TypeReference<Map<String, String>>() {
                            });
                    // The notice type follows the keys present, not pushModel: "nickName" is
                    // checked before "mobile", and a map with neither gets an avatar notice. For
                    // example, an updatePhone message whose content has both keys sends a nickname
                    // notice.
                    if (content.containsKey("nickName")) {
                        updateAccount.updateNickNameNotice(content.get("account"),
                                content.get("selfIdentity"), content.get("nickName"));
                    } else if (content.containsKey("mobile")) {
                        updateAccount.updatePhoneNotice(content.get("account"),
                                content.get("selfIdentity"), content.get("mobile"));
                    } else {
                        String identity = content.get("selfIdentity");
                        ResultBean result = accountService.queryUserInfo(identity);
                        // A result status of 1 counts as found. Any other status logs a warning
                        // that no device is registered for that identity, and no notice is sent.
                        if (1 == result.getResultStatus()) {
                            UserInfo user = (UserInfo) result.getInfo();
                            updateAccount.updateHeadImgNotice(content.get("account"), identity, user.getAvatar());
                        } else {
                            logger.warn("查询资产标识{}对应用户的头像信息失败：资产标识为{}的设备未注册", identity, identity);
                        }
                    }
                    break;

                default:
                    // Any other model is only logged.
                    logger.warn("不支持的push消息类型：{}", pushModel);
                    break;
            }
            // Handled and unsupported messages both return true.
            return true;

        } catch (JSONException e) {
            logger.error("从sc消息中解析消息内容失败", e);
            // A content parse failure is logged with its cause and still returns true.
            return true;
        }

    }

    /**
     * 发送PUSH模型的消息
     *
     * @param pushModel 消息类型
     * @param content 消息内容对象
     * @param receivers 接收人CID
     * @return 是否推送成功
     */
    private boolean pushToWeb(PushModel pushModel, Object content, Serializable[] receivers) {
        // STEP1：构建消息内容
        com.ralvalor.pmc.pnClient.bean.Message message = new com.ralvalor.pmc.pnClient.bean.Message(pushModel, content);

        // STEP2：推送消息
        long start = System.currentTimeMillis();
        // 构建推送线程
        PushFuture pushFuture = ExecutPush.create(new WebPushHandler()).send(message, receivers);
        // 发送推送
        boolean sendResult = pushFuture.getResult();
        // Elapsed time covers both send and getResult, and is logged with the receivers joined by
        // commas.
        logger.debug("推送结果:{}, 耗时{}ms, 接收者:{}", (sendResult ? "成功" : "失败"),
                (System.currentTimeMillis() - start), StringUtils.join(receivers, ","));
        return sendResult;

    }
}
