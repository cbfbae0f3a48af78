/*
 * Runs in its own thread after a bind request is stored. It asks the account service for every
 * device of the requesting account and gathers the card numbers of those whose type is USBKey. It
 * then pushes a confirmRegistDevice message with the new device's details and bindSeq to those
 * cards. If the account has no such card, nothing is sent.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.pmc.http.operator.bean.CheckRegistDeviceInfo;
import com.ralvalor.pmc.sc.PushSCUtil;
import com.ralvalor.pmc.pnClient.bean.PushModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckRegistDeviceThread implements Runnable,OperatorConstants {
	private IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);
	private CheckRegistDeviceInfo deviceInfo ;
	
	public CheckRegistDeviceThread(CheckRegistDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Null entries and devices of any other type are skipped. Only USB keys receive the
		// confirmation.
		final List<String> cardNos = new ArrayList<>();
    	final List<DeviceInfo> list = service.queryDevices(deviceInfo.getAccount());
    	DeviceInfo info = null;
    	int j = list.size();
    	for(int i = 0;i<j;i++){
    		info = list.get(i);
    		if(info != null && info.getType() == Type.USBKey){
    			cardNos.add(info.getCardNo());
    		}
    	}
    	// No USB key on the account means nobody can confirm, so the push is skipped entirely.
    	if(cardNos.size() == 0){
    		return;
    	}
    	final Map<String,Object> content = new HashMap<String, Object>();
    	content.put("timeout", 2);
    	content.put("cardNo", deviceInfo.getCardNo());
    	content.put("certSn", deviceInfo.getCertSn());
    	content.put("deviceId", deviceInfo.getDeviceId());
    	content.put("message", String.format("设备[%s]要绑定到您的帐户下,且绑定后设备不能切换为其他帐户,是否同意?", deviceInfo.getDeviceId()));
    	content.put("bindSeq", deviceInfo.getBindSeq());
    	// The receiver array is sized to the list exactly, so toArray fills it in place.
    	final Serializable [] receivers = new Serializable[cardNos.size()];
    	cardNos.toArray(receivers);
    	PushSCUtil.sendSCMsg(PushModel.confirmRegistDevice, content, receivers);
	}
}
