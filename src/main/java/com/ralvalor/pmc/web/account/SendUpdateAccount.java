/*
 * Tells an account's other devices that its head image, nickname or phone number changed. Each
 * notice method asks the account service for the account's devices. It drops the caller's own
 * device and any device without an identity, then splits the rest into phones or pads and USB
 * keys. Phones and pads get an instruction through the terminal manager service, and USB keys get
 * a message through the web push channel. Errors are logged and do not reach the caller.
 */
package com.ralvalor.pmc.web.account;

import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.pnClient.ExecutPush;
import com.ralvalor.pmc.pnClient.bean.Message;
import com.ralvalor.pmc.pnClient.bean.PushModel;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalManagerService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SendUpdateAccount {

	/**
	 * Holds the identities collected by getDeviceId; both lists start empty and keep duplicates in
	 * query order.
	 */
	private static class DeviceInf {

		public List<String> mobileIds;

		public List<String> ukeyIds;

		public DeviceInf() {
			this.mobileIds = new ArrayList<String>();
			this.ukeyIds = new ArrayList<String>();
		}

		/**
		 * Returns a new array holding ukeyIds on each call, typed as Serializable for the push
		 * send call.
		 */
		public Serializable[] getUsbKeyIds() {
			Serializable[] ids = new Serializable[this.ukeyIds.size()];
			this.ukeyIds.toArray(ids);
			return ids;
		}

	}

	/**
	 * 日志接口
	 */
	protected final transient Logger logger = LoggerFactory
			.getLogger(getClass());

	/**
	 * Remote references are resolved once, when the object is constructed.
	 */
	private IAccountService service = DefaultServiceRefer
			.getServiceRefer(IAccountService.class);

	private TerminalManagerService managerService = DefaultServiceRefer
			.getServiceRefer(TerminalManagerService.class);

	private DeviceInf getDeviceId(String account, String selfIdentity) {

		DeviceInf info = new DeviceInf();
		DeviceInfo device = null;
		List<DeviceInfo> devices = service.queryDevices(account);
		for (int i = 0; i < devices.size(); i++) {
			device = devices.get(i);

			// equalsIgnoreCase returns false for a null selfIdentity, so in that case every device
			// with an identity is kept; types other than PAD, PHONE and USBKey are ignored.
			if (StringUtils.isNotBlank(device.getIdentity())
					&& !device.getIdentity().equalsIgnoreCase(selfIdentity)) {
				// 手机和平板
				if (device.getType() == Type.PAD
						|| device.getType() == Type.PHONE) {
					info.mobileIds.add(device.getIdentity());
				} else if (device.getType() == Type.USBKey) {
					info.ukeyIds.add(device.getIdentity());
				}
			}
		}
		return info;
	}

	public void updateHeadImgNotice(String account, String selfIdentity,
			String headImage) {
		try {
			DeviceInf deviceInf = getDeviceId(account, selfIdentity);

			// The mobile and USB key sends share one try block, so if the mobile instruction
			// throws, the USB key push is skipped.
			if (!deviceInf.mobileIds.isEmpty()) {
				logger.debug("发送[修改头像]指令,接收者:{}, ", deviceInf.mobileIds);
				managerService.sendModifyAccountHeadImageInstructions(
						deviceInf.mobileIds, headImage);
			}

			if (deviceInf.getUsbKeyIds().length > 0) {
				logger.debug("推送[修改头像]消息,接收者:{}",
						Arrays.toString(deviceInf.getUsbKeyIds()));
				// USB keys get the image wrapped as a PNG data URI, while mobiles receive the raw
				// base64 string.
				Message message = new Message(PushModel.updateHeadImage,
						"data:image/png;base64," + headImage);
				ExecutPush.create(ExecutPush.web).send(message,
						deviceInf.getUsbKeyIds());

			}
		} catch (Exception e) {
			// Logged only; the exception does not propagate to the caller.
			logger.error("发送[修改头像]指令,通知终端错误:" + e.getMessage(), e);

		}
	}

	public void updateNickNameNotice(String account, String selfIdentity,
			String nickName) {
		try {
			DeviceInf deviceInf = getDeviceId(account, selfIdentity);
			if (!deviceInf.mobileIds.isEmpty()) {
				logger.debug("发送[修改昵称]指令,接收者:{}, ", deviceInf.mobileIds);
				managerService.sendModifyAccountNicknameInstructions(
						deviceInf.mobileIds, nickName);
			}

			if (deviceInf.getUsbKeyIds().length > 0) {
				logger.debug("推送[修改昵称]消息,接收者:{}",
						Arrays.toString(deviceInf.getUsbKeyIds()));
				// The nickname goes to both channels unchanged.
				Message message = new Message(PushModel.updateNickname, nickName);

				ExecutPush.create(ExecutPush.web).send(message,
						deviceInf.getUsbKeyIds());

			}

		} catch (Exception e) {
			logger.error("发送[修改昵称]指令,通知终端错误:" + e.getMessage(), e);
		}
	}

	public void updatePhoneNotice(String account, String selfIdentity,
			String phone) {

		try {
			// Devices are queried afresh on each notice; nothing is cached between calls.
			DeviceInf deviceInf = getDeviceId(account, selfIdentity);
			if (!deviceInf.mobileIds.isEmpty()) {
				logger.debug("发送[修改手机号]指令,接收者:{}, ", deviceInf.mobileIds);
				managerService.sendModifyAccountPhoneInstructions(
						deviceInf.mobileIds, phone);
			}

			if (deviceInf.getUsbKeyIds().length > 0) {
				logger.debug("推送[修改手机号]消息,接收者:{}",
						Arrays.toString(deviceInf.getUsbKeyIds()));
				Message message = new Message(PushModel.updatePhone, phone);
				ExecutPush.create(ExecutPush.web).send(message,
						deviceInf.getUsbKeyIds());
			}

		} catch (Exception e) {
			logger.error("发送[修改手机号]指令,通知终端错误:" + e.getMessage(), e);
		}
	}

}
