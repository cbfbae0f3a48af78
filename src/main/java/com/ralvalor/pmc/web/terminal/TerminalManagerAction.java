/*
 * Spring MVC controller under /terminalManager that lets the logged-in account manage its phone
 * terminals. It renders the management pages, lists devices with their online status, sends remote
 * instructions (locate, photograph, freeze, wipe, alarm) and serves stored photos. Each
 * instruction endpoint calls TerminalManagerService, writes an instruction log line, and persists
 * a TerminalManagerLog through saveManagerLog keyed by the returned instruction sequence. It then
 * renders the ResultStatus as JSON, and the page polls the matching get*Result endpoint with that
 * sequence. Photos are read from WebConstants.PHOTO_PATH and returned as base64 data URIs by
 * getBase64Photo, and delete and download first pass names through ownPhotos.
 */
package com.ralvalor.pmc.web.terminal;

import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.Type;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.core.ServiceException;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.util.DateTimeUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.qrcode.ImageType;
import com.ralvalor.pmc.service.bean.TerminalLogs;
import com.ralvalor.pmc.service.bean.TerminalManagerLog;
import com.ralvalor.pmc.service.interfaces.TerminalManagerLogService;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.InstructionResultPhoto;
import com.ralvalor.pmc.service.terminalmanager.bean.PhotoBean;
import com.ralvalor.pmc.service.terminalmanager.bean.Photos;
import com.ralvalor.pmc.service.terminalmanager.bean.ResultPhotoData;
import com.ralvalor.pmc.service.terminalmanager.bean.ResultStatus;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalInfoService;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalManagerService;
import com.ralvalor.pmc.utils.ImageUtil;
import com.ralvalor.pmc.utils.ZipUtil;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriUtils;

/**
 * @description: 终端管控业务
 */
@Component
@RequestMapping("/terminalManager")
public class TerminalManagerAction extends BaseAction {

	/**
	 * Remote service references are resolved once, when the controller instance is created, and
	 * shared by all requests.
	 */
	TerminalManagerService terminalManagerService = DefaultServiceRefer.getServiceRefer(TerminalManagerService.class);

	private IAccountService accountService = DefaultServiceRefer.getServiceRefer(IAccountService.class);
	
	TerminalManagerLogService terminalManagerLogService = DefaultServiceRefer.getServiceRefer(TerminalManagerLogService.class);
	
	/**
	 * Same interface as accountService: this reference serves the device queries, while
	 * accountService is used only by getDeviceName.
	 */
	private IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);

	private TerminalInfoService terminalService = DefaultServiceRefer.getServiceRefer(TerminalInfoService.class);

	/**
	 * The {} placeholder is filled with the result of getDeviceName when passed to logger.info.
	 */
	public static final String LOG_DEVICE = "对设备【{}】管控：";

	public static final String LOG_INSTRUCTION_RESULT_STATUS_NOT_REPORTED = "指令已发出";

	public static final String LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_FAILED = "失败";

	public static final String LOG_INSTRUCTION_RESULT_STATUS_EXECUTE_SUCCESS = "成功";

	public static final String LOG_INSTRUCTION_RESULT_TERMINAL_RECIVED = "终端已收到指令，正在处理...";

	/**
	 * The path pattern accepts only 32 characters of digits and uppercase letters; the identifier
	 * is passed to the view unchanged.
	 */
	@RequestMapping("{imei:[0-9A-Z]{32}}/picList")
	public String picList(@PathVariable("imei") String imei,
			Model model) {
		model.addAttribute("imei", imei);
		return "terminalManager/piclist";
	}
	
	/**
	 * Looks the device up by its lowercased identifier; result status 1 carries a UserInfo, and
	 * any other status, e.g. 2, yields "", so the log line shows empty brackets.
	 */
	private String getDeviceName(String imei){
		ResultBean commonResult = accountService.queryUserInfo(imei.toLowerCase());
		switch (commonResult.getResultStatus()) {
		case 1:
			UserInfo user = (UserInfo)commonResult.getInfo();
			return user.getDeviceName();
		case 2:
		default:
			return "";
		}
	}

	/**
	 * online is restricted to "0" or "1" by the pattern; deviceName may be percent-encoded but
	 * must contain no whitespace.
	 */
	@RequestMapping("{imei:[0-9A-Z]{32}}/{deviceName:\\S+}/{online:[01]}/index")
	public String toTerminalManagerPage(@PathVariable("deviceName") String deviceName,
			@PathVariable("imei") String imei,
			@PathVariable("online") String online, Model model) {
		try {
			// Decodes percent-escapes, e.g. "My%20Phone" becomes "My Phone"; if decoding throws,
			// the raw segment is kept.
			deviceName = UriUtils.decode(deviceName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
        model.addAttribute("deviceName", deviceName);
		model.addAttribute("imei", imei);
		model.addAttribute("online", online);
		return "terminalManager/management";
}

    /**
     * Opens the management page for the first PHONE-type device of the current operator, falling
     * back to the "index" view with isExsit=false when there is none.
     */
    @RequestMapping("index")
    public String toManagerPage(Model model) {
        List<DeviceInfo> list = service
                .queryDevices(OperatorUtil.getOperator().getUsername());
        boolean isExsit = false;
        if (CollectionUtils.isEmpty(list)) {
            model.addAttribute("isExsit", isExsit);
            return "index";
        }
        DeviceInfo info = null;
        String imei = null;
        String deviceName = null;
        // Stops at the first non-null PHONE device, so later phones are ignored on this page.
        for (int i = 0, j = list.size(); i < j; i++) {
            info = list.get(i);
            if (info != null && info.getType() == Type.PHONE) {
                imei = info.getIdentity();
                deviceName = info.getDeviceName();
                break;
            }
        }

        Map<String, String> onlines = new HashMap<String, String>();
        // Reached with a blank identity when no phone matched or the phone's identity is blank.
        if (StringUtils.isBlank(imei)) {
            model.addAttribute("isExsit", isExsit);
            return "index";
        }
        List<String> imeis = new ArrayList<String>();
        // Identifiers are uppercased for the status query and for every lookup in the returned
        // map.
        imeis.add(imei.toUpperCase());
        onlines = terminalService.queryTermnalOnlineStatusList(imeis);

        model.addAttribute("deviceName", deviceName);
        model.addAttribute("imei", imei.toUpperCase());
        // With no status entry the model gets the char '0', otherwise the String value from the
        // map.
        model.addAttribute("online",
                onlines.get(imei.toUpperCase()) == null ? '0' : onlines
                        .get(imei.toUpperCase()));

        return "terminalManager/management";
    }


    /**
     * Returns one map per phone with keys imei, deviceName and, when status is known, online; the
     * device query failing yields an empty list.
     */
    @RequestMapping(value = "queryDeviceList", method = RequestMethod.POST)
    @ResponseBody
    public Object queryDeviceList() {
        List<DeviceInfo> list = null;
        try {
            list = service.queryDevices(OperatorUtil.getOperator().getUsername());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return Collections.emptyList();
        }
        if (CollectionUtils.isEmpty(list))
            return Collections.emptyList();
        DeviceInfo info = null;
        Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>(
                list.size());
        Map<String, String> device = null;
        String imei = null;
        List<String> imeis = new ArrayList<String>(list.size());
        for (int i = 0, j = list.size(); i < j; i++) {
            info = list.get(i);
            // Devices that are not phones or have a blank identity are left out of both the status
            // query and the result.
            if (info != null && info.getType() == Type.PHONE
                    && StringUtils.isNotBlank(info.getIdentity())) {
                imei = info.getIdentity().toUpperCase();
                imeis.add(imei);
                // Capacity 3 matches the three keys the map may hold.
                device = new HashMap<String, String>(3);
                device.put("imei", imei);
                device.put("deviceName", info.getDeviceName());
                // Keyed by uppercase identifier, so a repeated identity replaces the earlier entry
                // while imeis still lists it twice.
                devices.put(imei, device);
            }
        }
        Map<String, String> onlines = null;
        try {
            onlines = terminalService.queryTermnalOnlineStatusList(imeis);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // If the status lookup fails, devices are still returned, just without an online key.
            return devices.values();
        }
        if (CollectionUtils.isEmpty(onlines))
            return devices.values();
        // Merges status into the device maps by uppercased key; entries with a blank key are
        // skipped.
        for (Map.Entry<String, String> item : onlines.entrySet()) {
            imei = item.getKey().toUpperCase();
            if (StringUtils.isNoneBlank(imei)) {
                // A null status is reported as "0".
                devices.get(imei).put("online",
                        item.getValue() == null ? "0" : item.getValue());
            }
        }
        return devices.values();
    }

	/**
	 * Reads the last stored location for the device; no instruction is sent and no log is saved.
	 */
	@RequestMapping(value = "getLastLocationHistory", method = RequestMethod.POST)
	public void getLastLocationHistory(String deviceId,HttpServletResponse response) {
		InstructionResultLocation location = new InstructionResultLocation();
		location = terminalManagerService.getLastLocationHistory(deviceId);
		this.renderJson(response, toJsonStr(location));
	}

	/**
	 * Sends the locate instruction, logs it, saves a log row keyed by the returned sequence, and
	 * returns the status; the page then polls getLocationResult with that sequence.
	 */
	@RequestMapping(value = "location", method = RequestMethod.POST)
	public void onLocation(String deviceId, String online,
			HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.locateDevice(deviceId, online);
		logger.info(WebConstants.ENUM_LOG_TYPE.InstructionLog.value, LOG_DEVICE+"【定位】指令已发出", getDeviceName(deviceId));
		// The instruction time is taken here, separately from the createTime that saveManagerLog
		// sets.
		saveManagerLog(resultStatus.getInstructionSeq(), deviceId, WebConstants.INSTRUCTION_CMD_LOCATE, "【定位】指令已发出", System.currentTimeMillis());
		renderJson(response, toJsonStr(resultStatus));
	}

	/**
	 * Sends the photograph instruction; its result, including photo data, is polled through
	 * getPhotoResult.
	 */
	@RequestMapping(value = "photo", method = RequestMethod.POST)
	public void onPhoto(String deviceId, String online,
			HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.photoDevice(deviceId);
		saveManagerLog(resultStatus.getInstructionSeq(), deviceId, WebConstants.INSTRUCTION_CMD_PHOTOGRAPH, "【拍照】指令已发出", System.currentTimeMillis());
		logger.info(WebConstants.ENUM_LOG_TYPE.InstructionLog.value, LOG_DEVICE+"【拍照】指令已发出", getDeviceName(deviceId));
		renderJson(response, toJsonStr(resultStatus));
	}
	
	/**
	 * Answers {success, data}; success stays false when the service returns null or any photo
	 * fails to load, and in the latter case no data is sent at all.
	 */
	@RequestMapping(value = "getLastPhoto.do", method = RequestMethod.POST)
	@ResponseBody
	public Object getScreenshortPic(String deviceId, HttpServletResponse response,HttpServletRequest request) {
		Map<String,Object> model = new HashMap<String,Object>();
		model.put("success", false);
		List<TerminalInstructionPhoto> photos = terminalManagerService.getLastPhotoHistorys(deviceId);
		if(photos == null){
			return model;
		}
		try {
			List<ResultPhotoData> datas = new ArrayList<ResultPhotoData>();
        	// An empty list still ends with success=true and an empty data list.
        	if(photos != null && photos.size()>0){
        		for(TerminalInstructionPhoto photo : photos){
        			ResultPhotoData data = new ResultPhotoData();
        			data.setPhotoData(getBase64Photo(photo.getPicUrl()));
					// Each entry's time label wraps the formatted timestamp in the fixed prefix
					// text and closing bracket.
					data.setTime("最近拍照时间（"
							+ DateTimeUtil.longToDateStr(photo.getTime())
							+ "）");
        			datas.add(data);
        		}
        	}
        	model.put("success", true);
        	model.put("data", datas);
        	return model;
        } catch (Exception ex) {
            this.logger.error("获取图片出错:{}", ex);
        }
		return model;
	}

	/**
	 * Freezes the device with the given password and alarm text; an empty password is answered
	 * with plain text and nothing is sent or logged.
	 */
	@RequestMapping(value = "frozen", method = RequestMethod.POST)
	public void onFrozen(String deviceId, String online, String frozenPwd,
			String alarmInfo, HttpServletResponse response) {
		boolean validate = true;
		if (validate && StringUtils.isEmpty(frozenPwd)) {
			validate = false;
			renderText(response, "冻结口令为空");
		}
		if (validate) {
			// 发送冻结指令并记录操作日志
			ResultStatus frozenResultStatus = terminalManagerService.deviceFrozen(
					deviceId, alarmInfo, frozenPwd,online);
			// The account is used only for the debug message below.
			Account account = (Account) OperatorUtil.getOperator()
					.getCurrUser();
			// -1：离线指令已存在
			if (frozenResultStatus.getStatus() == -1) {
				logger.debug("用户{}对设备{}发送远程冻结离线指令，并且离线指令已经存在于数据库", account.getAccount(),
						deviceId);
			} else {
				logger.info(WebConstants.ENUM_LOG_TYPE.InstructionLog.value, LOG_DEVICE+"【冻结】指令已发出", getDeviceName(deviceId));
			}
			// The log row is saved in both branches, including when the offline instruction
			// already existed.
			saveManagerLog(frozenResultStatus.getInstructionSeq(), deviceId, WebConstants.INSTRUCTION_CMD_LOCK, "【冻结】指令已发出", System.currentTimeMillis());
			renderJson(response, toJsonStr(frozenResultStatus));
		}
	}

	/**
	 * Sends the wipe instruction and follows the same log-and-render sequence as onLocation.
	 */
	@RequestMapping(value = "delDevice", method = RequestMethod.POST)
	public void onDelDevice(String deviceId, String online,
			HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.delDevice(deviceId, online);
		logger.info(WebConstants.ENUM_LOG_TYPE.InstructionLog.value, LOG_DEVICE+"【擦除设备】指令已发出", getDeviceName(deviceId));
		saveManagerLog(resultStatus.getInstructionSeq(), deviceId, WebConstants.INSTRUCTION_CMD_DEL_DEVICE, "【擦除设备】指令已发出", System.currentTimeMillis());
		renderJson(response, toJsonStr(resultStatus));
	}

	/**
	 * Sends the alarm instruction, same sequence as onLocation.
	 */
	@RequestMapping(value = "alarmDevice", method = RequestMethod.POST)
	public void onAlarmDevice(String deviceId, String online,
			HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.alarmDevice(deviceId, online);
		logger.info(WebConstants.ENUM_LOG_TYPE.InstructionLog.value, LOG_DEVICE+"【警报】指令已发出", getDeviceName(deviceId));
		saveManagerLog(resultStatus.getInstructionSeq(), deviceId, WebConstants.INSTRUCTION_CMD_ALARM, "【警报】指令已发出", System.currentTimeMillis());
		renderJson(response, toJsonStr(resultStatus));
	}

	/**
	 * getFrozenResult, getDelDeviceResult and getAlarmDeviceResult all call getResultStatus(seq)
	 * and differ only in URL.
	 */
	@RequestMapping(value = "getFrozenResult", method = RequestMethod.POST)
	public void getFrozenResult(String seq, HttpServletResponse response) {
		ResultStatus frozenResultStatus = terminalManagerService.getResultStatus(seq);
		this.renderJson(response, toJsonStr(frozenResultStatus));
	}

	@RequestMapping(value = "getLocationResult", method = RequestMethod.POST)
	public void getLocationResult(String seq, HttpServletResponse response) {
		// Location results come back as InstructionResultLocation and are also written to the
		// debug log.
		InstructionResultLocation locationresult = terminalManagerService.getLocationResult(seq);
		logger.debug("页面获取定位指令返回结果：" + toJsonStr(locationresult));
		this.renderJson(response, toJsonStr(locationresult));
	}

	@RequestMapping(value = "getDelDeviceResult", method = RequestMethod.POST)
	public void getDelDeviceResult(String seq, HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.getResultStatus(seq);
		this.renderJson(response, toJsonStr(resultStatus));
	}

	@RequestMapping(value = "getAlarmDeviceResult", method = RequestMethod.POST)
	public void getAlarmDeviceResult(String seq, HttpServletResponse response) {
		ResultStatus resultStatus = terminalManagerService.getResultStatus(seq);
		this.renderJson(response, toJsonStr(resultStatus));
	}

	@RequestMapping(value = "getPhotoResult", method = RequestMethod.POST)
	public void getPhotoResult(String seq, HttpServletResponse response) {
		// Photo data is embedded only when the status equals 3; otherwise the result, possibly
		// null, is rendered as is.
		InstructionResultPhoto resultStatus = terminalManagerService.getPhotoResultStatus(seq);
		if(resultStatus != null && resultStatus.getStatus().equals(3)){
        	List<ResultPhotoData> data = resultStatus.getData();
        	for (ResultPhotoData photoData : data) {
        		// A photo that cannot be read is logged and left without data, and the remaining
        		// photos are still filled.
        		try {
        			photoData.setPhotoData(getBase64Photo(photoData.getUrl()));
        		} catch (Exception e) {
        			logger.error("生成照片base编码出错:"+e.getMessage());
        		}
        	}
        }
		this.renderJson(response, toJsonStr(resultStatus));
	}

	/**
	 * 读取照片目录下的图片并转为base64的data URI
	 * 
	 * @param picUrl
	 *            照片相对路径
	 * @return data URI字符串
	 * @throws Exception
	 *             异常
	 */
	private String getBase64Photo(String picUrl) throws Exception {
		// Joins the photo root and the relative name with the platform separator.
		String path = WebConstants.PHOTO_PATH + File.separator + picUrl;
		// try-with-resources closes the file stream even when reading or encoding fails.
		try (FileInputStream hFile = new FileInputStream(path)) {
			ImageUtil imageUtil = ImageUtil.read(hFile);
			// The image is always re-encoded as JPEG; the URI prefix uses imgType's string form
			// while the encoding uses getType().
			ImageType imgType = ImageType.JPEG;
			return "data:image/" + imgType + ";base64,"
					+ new String(imageUtil.toBase64(imgType.getType()));
		}
	}

	/**
	 * 只保留当前帐号终端所拍的照片
	 * 
	 * @param picNames
	 *            照片文件名
	 * @return 属于当前帐号的照片文件名
	 */
	private String[] ownPhotos(String[] picNames) {
		// Collects the names of every photo of every device of the current operator, of any device
		// type, costing one photo query per device.
		Set<String> own = new HashSet<String>();
		for (DeviceInfo device : service.queryDevices(OperatorUtil.getOperator().getUsername())) {
			for (Photos photos : terminalManagerService.queryPhotosByImei(device.getIdentity())) {
				for (PhotoBean photo : photos.getDatas()) {
					own.add(photo.getName());
				}
			}
		}
		// Keeps only requested names found in that set, preserving request order and duplicates;
		// e.g. request [a.jpg, b.jpg] with own {a.jpg} gives [a.jpg].
		List<String> names = new ArrayList<String>(Arrays.asList(picNames));
		names.retainAll(own);
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 功能描述：保存终端操作日志
	 * @param seq
	 * @param imei
	 * @param logContent
	 */
	private void saveManagerLog(String seq, String imei,String instructionId,String logContent,Long instructionTime){
		// Records who sent which instruction; the account comes from the current operator, so this
		// must run inside a logged-in request.
		TerminalManagerLog managerLog = new TerminalManagerLog();
		Account account = (Account) OperatorUtil.getOperator().getCurrUser();
		managerLog.setInstructionSeq(seq);
		managerLog.setAccount(account.getAccount());
		managerLog.setCreateTime(System.currentTimeMillis());
		// The identifier is stored lowercased, the same form getDeviceName queries with.
		managerLog.setAssetIdentify(imei.toLowerCase());
		managerLog.setInstructionId(instructionId);
		managerLog.setInstructionTime(instructionTime);
		managerLog.setLogContent(logContent);
		// Every new log row starts with result status 1.
		managerLog.setResultStatus(1);
		terminalManagerLogService.saveLog(managerLog);
	}

	@RequestMapping(value = "getTerminalLogs", method = RequestMethod.POST)
	public void getTerminalManagerLogs(String imei,Integer size,Integer num, HttpServletResponse response) {
		// size and num are passed straight to the service as paging values, and the identifier is
		// passed unchanged.
		List<TerminalLogs> logMaps = terminalManagerLogService.queryLogListByImei(imei,size,num);
		this.renderJson(response, toJsonStr(logMaps));
	}
	
	/**
	 * Renders the log page, decoding the device name the same way as toTerminalManagerPage.
	 */
	@RequestMapping("{imei:[0-9A-Z]{32}}/{deviceName:\\S+}/managerLog.do")
	public String toManagerLogPage(@PathVariable("imei") String imei,@PathVariable("deviceName") String deviceName, Model model){	
		try {
			deviceName = UriUtils.decode(deviceName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
        model.addAttribute("deviceName", deviceName);
		model.addAttribute("imei", imei);
		return "terminalManager/managerLog";
	}
	
	/**
	 * Returns every photo group of the device with each photo embedded as a data URI.
	 */
	@RequestMapping(value = "getPhotos", method = RequestMethod.POST)
	public void getTerminalManagerPhotos(String imei, HttpServletResponse response) {
		try {
			List<Photos> photoList = terminalManagerService.queryPhotosByImei(imei);
			if(photoList != null && photoList.size()>0){
				for(int i =0;i < photoList.size(); i++){
					List<PhotoBean> datas = photoList.get(i).getDatas();
					for(int j=0; j<datas.size();j++){
						PhotoBean photoBean = datas.get(j);
						try {
							photoBean.setPhotoData(getBase64Photo(photoBean.getName()));
			            } catch (Exception e) {
			            	logger.error("生成照片base编码出错:"+e.getMessage());
			            }
					}
				}
			}
			this.renderJson(response, toJsonStr(photoList));
		}catch(Exception e){
			logger.error("远程服务错误:{}", e.getMessage());
		}
	}
	
	
	/**
	 * Deletes the requested photos from the service and from disk, answering {success} plus a
	 * message on failure.
	 */
	@RequestMapping(value = "deletePhotos", method = RequestMethod.POST)
	public void deletePhotos(String checkPhotos, HttpServletResponse response) {
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("success", false);
		// checkPhotos is a comma-separated name list, e.g. "a.jpg,b.jpg"; only names owned by the
		// current operator remain.
		String[] picNames = ownPhotos(checkPhotos.split(","));
		try{
			// Service records are removed first; a failure there skips the file deletion and
			// reports success=false.
			terminalManagerService.doDelete(picNames);
			for (String picUrl : picNames) {
				// 不处理指向照片目录之外的文件名
				if (picUrl.contains("..")) {
					continue;
				}
				String path = WebConstants.PHOTO_PATH + File.separator + picUrl;
				// deleteQuietly does not throw, so a missing file does not change the result.
				FileUtils.deleteQuietly(new File(path));
			}
			result.put("success", true);
		}catch(Exception e){
			result.put("message", "服务内部错误");
			logger.error("远程服务错误:{}", e.getMessage());
		}
		this.renderJson(response, toJsonStr(result));
	}
	
	/**
	 * Streams the requested photos owned by the current operator as one zip attachment.
	 */
	@RequestMapping(value = "/downloads.do")
	public void downloads(String fileName,
			HttpServletRequest request, HttpServletResponse response) {
		String[] picNames = ownPhotos(fileName.split(","));
		List<File> files = new ArrayList<File>();
		for (String picUrl : picNames) {
			// 不处理指向照片目录之外的文件名
			if (picUrl.contains("..")) {
				continue;
			}
			String path = WebConstants.PHOTO_PATH + File.separator + picUrl;
			files.add(new File(path));
		}
		Account account = (Account) OperatorUtil.getOperator()
				.getCurrUser();
		// The archive is named after the account's card number.
		String filename = account.getCardNo()+".zip";
		BufferedOutputStream fout = null;
		try {
			fout = new BufferedOutputStream(response.getOutputStream());
			response.setContentType("application/x-msdownload");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ new String(filename.getBytes("UTF-8"), "ISO8859-1"));
			ZipUtil zip = new ZipUtil();
			// 将照片打包为zip写入响应流
			zip.compressForBufferStream(files, fout);
			fout.flush();
			fout.close();
			// Nulling the stream after a successful close keeps the finally block from closing it
			// a second time.
			fout = null;
		} catch (Exception e) {
			// Any failure while writing is rethrown as a ServiceException with the download-failed
			// message.
			throw ServiceException.create(
                    ServiceException.Level.LEVEL_COMMON, 587403664, "文件下载失败", e);
		} finally {
			// Closes the stream only when the try block ended before its own close.
			try {
				if (fout != null)
				fout.close();
			} catch (Exception e) {
				throw ServiceException.create(
                        ServiceException.Level.LEVEL_COMMON, 587403664, "关闭打开的文件失败", e);
			}
		}
	}
	
	
}
