/*
 * View bean built from a DeviceInfo. toTerminal copies the identity fields, formats the bind time
 * to a string and converts the attached device into a nested Terminal. It also reads MODEL from
 * the info map, and SNNO as well for phones and pads only. The nested terminal comes from
 * toTerminalInner, which sets no nested terminal and no SNNO, so nesting stops after one level.
 */
package com.ralvalor.pmc.web.bean;

import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.platform.util.DateTimeUtil;

import java.util.Map;

import org.springframework.util.CollectionUtils;

public class Terminal {

	private String identify;

	private String name;

	private String cardNo;

	private String bindTime;

	private String serialCode;

	private String lastLoginTime;

	/**
	 * The device attached to this one, at most one level deep when built by toTerminal.
	 */
	private Terminal terminal;

	private String model;

	private String snno;

	public String getBindTime() {
		return bindTime;
	}

	/**
	 * Takes a long and stores the string DateTimeUtil.longToDateStr makes from it, so the getter
	 * returns that string rather than the number.
	 */
	public void setBindTime(long bindTime) {
		this.bindTime = DateTimeUtil.longToDateStr(bindTime);
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getSerialCode() {
		return serialCode;
	}

	public void setSerialCode(String serialCode) {
		this.serialCode = serialCode;
	}

	public static Terminal toTerminal(DeviceInfo deviceInfo) {

		// Null input gives null; a DeviceInfo with no attached device gets a null nested terminal
		// from toTerminalInner.
		if (deviceInfo == null) {
			return null;
		}

		Terminal terminal = new Terminal();
		terminal.setBindTime(deviceInfo.getBindTime());
		terminal.setCardNo(deviceInfo.getCardNo());

		terminal.setTerminal(toTerminalInner(deviceInfo.getDevice()));
		terminal.setName(deviceInfo.getDeviceName());
		terminal.setIdentify(deviceInfo.getIdentity());
		terminal.setSerialCode(deviceInfo.getSerialCode());

		Map<String, Object> info = deviceInfo.getInfo();

		// With a null or empty info map, model and snno stay null.
		if (CollectionUtils.isEmpty(info))
			return terminal;

		if (deviceInfo.getType() == Type.PHONE
				|| deviceInfo.getType() == Type.PAD) {

			// For other device types SNNO is ignored even if present.
			Object value = info.get("SNNO");
			if (value != null) {
				terminal.setSnno(value.toString());
			}
		}

		// Any non-null value is stored via toString, for every device type.
		Object value = info.get("MODEL");
		if (value != null) {
			terminal.setModel(value.toString());
		}
		return terminal;
	}

	private static Terminal toTerminalInner(DeviceInfo deviceInfo) {
		if (deviceInfo == null) {
			return null;
		}

		Terminal terminal = new Terminal();
		terminal.setBindTime(deviceInfo.getBindTime());
		terminal.setCardNo(deviceInfo.getCardNo());

		terminal.setName(deviceInfo.getDeviceName());
		terminal.setIdentify(deviceInfo.getIdentity());
		terminal.setSerialCode(deviceInfo.getSerialCode());

		Map<String, Object> info = deviceInfo.getInfo();
		if (CollectionUtils.isEmpty(info))
			return terminal;

		Object value = info.get("MODEL");
		if (value != null) {
			terminal.setModel(value.toString());
		}
		return terminal;

	}
	
	public String getSnno() {
		return snno;
	}

	public void setSnno(String snno) {
		this.snno = snno;
	}
}
