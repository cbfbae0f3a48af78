/*
 * Serves the logged-in user's own account pages under /account: checking and changing the
 * password, setting a nickname, binding a mobile number through SMS codes, and replacing the
 * avatar. Handlers take the current Account from OperatorUtil's operator, call remote services
 * resolved through DefaultServiceRefer, and most return a map with "success" set to false up front
 * plus a "message". Successful changes also update that session Account in place and send a
 * SendUpdateAccount notice. Phone binding expects getCheckCode to save a code first and then
 * bindOrUpdatePhone to verify it. Avatar changes go through uploadFile, optionally getTempImage,
 * then imageEditor, while syncUpdateInf copies changes made elsewhere into the session.
 */
package com.ralvalor.pmc.web.account;

import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ras.service.interfaces.IRegisterService;
import com.ralvalor.cssp.ums.model.DeviceInfo;
import com.ralvalor.cssp.ums.model.ResultBean;
import com.ralvalor.cssp.ums.model.User;
import com.ralvalor.cssp.ums.model.UserInfo;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.security.utils.PasswordUtils;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.mobile.authcode.bean.MobileAuthcode;
import com.ralvalor.pmc.service.mobile.authcode.bean.ResultStatus;
import com.ralvalor.pmc.service.mobile.authcode.interfaces.MobileAuthcodeService;
import com.ralvalor.pmc.utils.HttpSessionUtil;
import com.ralvalor.pmc.utils.ImageUtil;
import com.ralvalor.pmc.utils.UUID;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.TypeMismatchException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/account")
public class AccountAction extends BaseAction {

	/**
	 * Each service proxy is resolved once when the controller is built and then shared by all
	 * requests, since Spring controllers are singletons by default.
	 */
	private IAccountService service = DefaultServiceRefer.getServiceRefer(IAccountService.class);

	private ILoginService loginService = DefaultServiceRefer.getServiceRefer(ILoginService.class);
	
	private IRegisterService registerService = DefaultServiceRefer.getServiceRefer(IRegisterService.class);
	
	private MobileAuthcodeService authCodeService = DefaultServiceRefer.getServiceRefer(MobileAuthcodeService.class);
	
	@RequestMapping("index")
	public String index(){
		return "account/index";
	}
	
	@RequestMapping("toEditorImage")
	public String toEditorImage(){
		return "account/editorImage";
	}
	
	@RequestMapping("toBindPhone")
	public String toBindPhone(){
		return "account/bindPhone";
	}
	
	/**
	 * 
	 * @Title: checkAccountPwd
	 * @Description: 校验旧密码是否正确
	 * @param pwd
	 * @return Object
	 */
	@RequestMapping(value="checkAccountPwd",method=RequestMethod.POST)
	@ResponseBody
	public Object checkAccountPwd(String pwd){
		// Because success starts false, every early return reports failure, and only the SUCCESS
		// branch below sets it to true.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		if(StringUtils.isBlank(pwd)){
			result.put("message", "旧密码不能为空");
			return result;
		}
		// The cast needs a logged-in operator whose current user is an Account; the other handlers
		// rely on the same precondition.
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		UserAuth userAuth = new UserAuth();
		userAuth.setAccount(account.getAccount());
		userAuth.setCardNo(account.getCardNo());
		userAuth.setCertSn(account.getSn());
		userAuth.setCaAlg(WebConstants.CA_ALG_RSA);
		// The old password is compared as its SHA-1 encoding, the same PasswordUtils encoding that
		// modifyPwd stores for a new password.
		userAuth.setPwd(PasswordUtils.encodePasswordSHA1(pwd));
		UserAuthStatus status = null;
		try {
			status = loginService.userAuth(userAuth);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.put("message", "旧密码可以是6~16位，包括数字、字母、下划线，区分大小写");
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.put("message", "密码校验失败，请稍后重试");
			return result;
		}
		
		// PASSWORD_VALIDATE gets its own wrong-password text, and every other non-success status
		// shows the enum's msg as it stands.
		switch (status) {
		case SUCCESS:
			result.put("success", true);
			break;
		case PASSWORD_VALIDATE:
			result.put("message", "旧密码不正确");
			break;
		default:
			result.put("message", status.msg);
			break;
		}
		return result;
	}
	
	/**
	 * 
	 * @Title: modifyPwd
	 * @Description: 修改密码
	 * @param pwd
	 * @param newPwd
	 * @param reNewPwd
	 * @return Object
	 */
	@RequestMapping(value="modifyPwd",method=RequestMethod.POST)
	@ResponseBody
	public Object modifyPwd(String pwd, String newPwd, String reNewPwd){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		if(StringUtils.isBlank(pwd)){
			result.put("message", "旧密码不能为空");
			return result;
		}
		if(StringUtils.isBlank(newPwd)){
			result.put("message", "新密码不能为空");
			return result;
		}
		if(StringUtils.isBlank(reNewPwd)){
			result.put("message", "确认密码不能为空");
			return result;
		}
		// Blank checks run first, then the two new entries must match exactly; the new password
		// gets no further format check here.
		if(!reNewPwd.equals(newPwd)){
			result.put("message", "两次密码输入不一致");
			return result;
		}
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		UserAuth userAuth = new UserAuth();
		userAuth.setAccount(account.getAccount());
		userAuth.setCardNo(account.getCardNo());
		userAuth.setCertSn(account.getSn());
		userAuth.setCaAlg(WebConstants.CA_ALG_RSA);
		userAuth.setPwd(PasswordUtils.encodePasswordSHA1(pwd));
		UserAuthStatus status = null;
		try {
			status = loginService.userAuth(userAuth);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.put("message", "请输入旧密码");
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.put("message", "修改密码失败，请稍后重试");
			return result;
		}
		
		// Unlike checkAccountPwd, any non-SUCCESS status is reported to the user as a wrong old
		// password.
		if(status!=UserAuthStatus.SUCCESS){
			logger.info("旧密码不正确");
			result.put("message", "旧密码不正确");
			return result;
		}
		try {
			// The password is changed by account name with the SHA-1 of the new password, and a
			// false return is a failure without an exception.
			boolean modifyResult = service.modifyPwd(account.getAccount(), PasswordUtils.encodePasswordSHA1(newPwd));
			if (!modifyResult) {
				result.put("message", "修改密码失败");
				logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改密码失败");
				return result;
			}
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改密码成功");
			result.put("success",true);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.put("message", "请输入旧密码和新密码");
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改密码失败");
			result.put("message", "修改密码失败，请稍后重试");
			return result;
		}
		return result;
	}
	
	
	/**
	 * 
	 * 记录修改安全口令日志
	 *
	 * @param state 1---修改成功  
	 * @return void
	 */
	@RequestMapping(value="logModifyCardPwd",method=RequestMethod.POST)
	@ResponseBody
    public void logModifyCardPwd(Integer state) {
		 // A null state logs nothing, a state of 1 logs success, and any other value looks up the
		 // device by card number so its serial can be logged as locked.
		 if (state == null) {
			 return;
		 }
		 switch (state) {
		case 1:
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改安全口令成功");
			break;
		default:
			 Account account = (Account)OperatorUtil.getOperator().getCurrUser();
			 DeviceInfo device = null;
    		 try {
				device = service.queryDeviceByCardNo(account.getCardNo());
				logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改安全口令失败:USBKey【序列号：{}】被锁死",
						device.getSerialCode());
    		 } catch(Exception e) {
    			 // Lookup failures are only logged, because this endpoint returns no body.
    			 logger.error("远程服务器发生错误，获取设备信息失败：{}", e);
    		 }
			break;
		}
    }
	
	/**
	 * 
	 * @Title: updateNickname
	 * @Description: 修改昵称
	 * @param nickname
	 * @return Object
	 */
	@RequestMapping(value="updateNickname",method=RequestMethod.POST)
	@ResponseBody
	public Object updateNickname(String nickname){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		if(StringUtils.isBlank(nickname)){
			result.put("message", "请输入昵称");
			return result;
		}
		// The pattern allows 1 to 14 non-whitespace characters of any script, so "张三" passes while
		// "a b" and a 15-character name fail.
		if(!nickname.matches("^\\S{1,14}$")){
			result.put("message", "昵称必须为1-14位字符，支持中英文");
			return result;
		}
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		User user = new User();
		user.setAccount(account.getAccount());
		user.setNickName(nickname);
		try {
			int status = service.updateUser(user);
			// Only a return of 1 from updateUser counts as success, and any other count leaves the
			// session nickname unchanged.
			if (status != 1) {
				result.put("message", "修改昵称失败");
				logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "设置昵称失败");
				return result;
			}
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "设置昵称为【{}】", nickname);
			result.put("success",true);
			// The session Account is changed only after the remote update has succeeded, and the
			// notice is sent after that.
			account.setNickname(nickname);
			SendUpdateAccount updateAccount = new SendUpdateAccount();
			updateAccount.updateNickNameNotice(account.getAccount(), account.getCardNo(),nickname);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.put("message", "请输入昵称");
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改昵称失败");
			result.put("message", "修改昵称失败，请稍后重试");
			return result;
		}
		return result;
	}
	
	/**
	 * 
	 * @Title: sendPhoneCheckCode
	 * @Description: 发送短信验证码
	 * @param phone  校验及校验再次发送，不需要判断是否绑定其他账户
	 * @param type true 绑定或修改 false 校验  类型boolean
	 * @return Object    返回类型
	 */
	@RequestMapping(value="getCheckCode",method=RequestMethod.POST)
	@ResponseBody
	public Object sendPhoneCheckCode(String phone, Boolean type){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		if(StringUtils.isBlank(phone)){
			result.put("message", "请输入手机号");
			return result;
		}
		if (!phone.matches(WebConstants.MOBILE_REGEX)) {
			result.put("message", "手机号格式错误");
			return result;
		}
		// 绑定或修改时判断是否被其他账户绑定
		if(Boolean.TRUE.equals(type) && registerService.checkMobile(phone)){
			result.put("message", "手机号已被其他帐户绑定");
			return result;
		}
		try {
			ResultStatus status = genMobileAuthcode(phone);
			// OVER_LIMIT gets its own message, and any other non-success status is reported as a
			// generic failure.
			switch (status) {
			case SUCCESS:
				result.put("success", true);
				break;
			case OVER_LIMIT:
				//超出限制
				result.put("message", "该手机号当前发送短信次数超限");
				break;
			default :
				result.put("message", "获取验证码失败");
				break;
			}
		} catch (Exception e) {
			logger.error("服务器内部错误", e);
			result.put("message", "获取短信验证码失败，请稍后重试");
		}
		return result;
	}
	
	/**
	 * 
	 * @Title: genMobileAuthcode 
	 * @Description:发送短信验证码，发送成功后记录到数据库
	 * @param mobile 手机号
	 * @return ResultStatus 短信发送结果
	 * @throws Exception 发送短信或保存验证码异常
	 */
	private ResultStatus genMobileAuthcode(String mobile) throws Exception {
		// With start and end both 0, letters false and numbers true, this yields AUTHCODE_LENGTH
		// decimal digits drawn from a SecureRandom.
		String randCode = RandomStringUtils.random(WebConstants.AUTHCODE_LENGTH, 0, 0, false, true, null, new SecureRandom());
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();

		MobileAuthcode authcode = new MobileAuthcode();
		authcode.setMobile(mobile);
		// The saved record ties the code to the mobile number plus the card number and certificate
		// serial, which checkPhone and mobileAuthcode later use to look it up.
		authcode.setCaAlg(account.getCaAlg());
		authcode.setCardNo(account.getCardNo());
		authcode.setCertSn(account.getSn());
		authcode.setMessage(randCode);
		authcode.setCreateTime(System.currentTimeMillis());
		logger.debug("短信验证码已生成");
		ResultStatus retStatus = null;
		try {
			// The last template argument is AUTHCODE_TIMEOUT divided by 60 in integer arithmetic,
			// so 300 gives "5" and 90 gives "1".
			retStatus = authCodeService.sendSMS(mobile, WebConstants.SMS_TEMPID, randCode,  String.valueOf(Integer.valueOf(WebConstants.AUTHCODE_TIMEOUT)/60));
			switch (retStatus) {
			case SUCCESS:
				logger.debug("短信发送成功");
				//发送成功持久化验证码
				authCodeService.saveMobileAuthcode(authcode);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			logger.error("保存短信验证码异常：{}", e);
			// The exception is rethrown so that sendPhoneCheckCode answers with its own retry
			// message.
			throw e;
		}
		return retStatus;
	}
	
	/**
	 * 
	 * @Title: checkPhone
	 * @Description: 校验原手机的验证码是否正确
	 * @param checkCode
	 * @return Object
	 */
	@RequestMapping(value="checkPhone",method=RequestMethod.POST)
	@ResponseBody
	public Object checkPhone(String checkCode){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		if(StringUtils.isBlank(checkCode)){
			result.put("message", "参数错误");
			return result;
		}
		/*校验是，手机号码实时从数据库取值，不使用web缓存*/
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		ResultBean commonResult;
		try {
			commonResult = service.queryUserInfo(account.getCardNo());
		} catch (Exception e) {
			logger.error("服务器内部错误:{}", e);
			result.put("message", "校验手机号失败，请稍后重试");
			return result;
		}
		if (commonResult.getResultStatus() == 1) {
			// The code is looked up by the mobile number from the fresh user info, together with
			// the card number and certificate serial, within AUTHCODE_TIMEOUT.
			UserInfo userInfo = (UserInfo) commonResult.getInfo();
			MobileAuthcode auth = null;
			try {
				auth = authCodeService.queryMobileAuthcode(Integer.valueOf(WebConstants.AUTHCODE_TIMEOUT),
						userInfo.getMobile(), account.getCardNo(), account.getSn());
			} catch (Exception e) {
				// A failed query leaves auth null, so the user sees the timeout message rather
				// than a server error.
				logger.error("查询数据库异常：{}", e);
			}
			if (auth == null) {
				result.put("message", "验证码超时");
				return result;
			}
			// The comparison ignores case; the generated codes are digits only.
			if (!checkCode.equalsIgnoreCase(auth.getMessage())) {
				result.put("message", "验证码错误");
				return result;
			}
		}
		result.put("success",true);
		return result;
	}
	
	/**
	 * 
	 * @Title: bindPhone
	 * @Description: 手机号绑定/修改绑定
	 * @param phone
	 * @param checkCode
	 * @return Object
	 */
	@RequestMapping(value="bindOrUpdatePhone",method=RequestMethod.POST)
	@ResponseBody
	public Object bindOrUpdatePhone(String phone, String checkCode){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		// showType stays 1 for input, code and binding-check failures and for exceptions, and
		// becomes 2 once updateUser has returned a status.
		result.put("showType", 1);
		if(StringUtils.isBlank(phone) || StringUtils.isBlank(checkCode)){
			result.put("message", "参数错误");
			return result;
		}
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		
		// On failure, mobileAuthcode has already written the message into result.
		if(!mobileAuthcode(phone, checkCode, account.getCardNo(), account.getSn(), result)){
			return result;
		}
		
		
		//判断是否被其他账户绑定
		boolean isBand = registerService.checkMobile(phone);
		if(isBand){
			result.put("message", "手机号已被其他帐户绑定");
			return result;
		}
		User user = null;
		try {
			user = new User();
			user.setAccount(account.getAccount());
			user.setMobile(phone);
			
			//修改手机号
			int status = service.updateUser(user);
			switch (status) {
			case 1:
				result.put("success",true);
				result.put("showType", 2);
				result.put("message", "绑定手机号成功");
				result.put("phone", phone);
				account.setMobile(phone);
				logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "设置手机号为：【{}】", phone);
				SendUpdateAccount updateAccount = new SendUpdateAccount();
				updateAccount.updatePhoneNotice(account.getAccount(), account.getCardNo(),phone);
				break;
			default:
				result.put("message", "绑定手机号失败");
				result.put("showType", 2);
				break;
			}
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			result.put("message", "绑定手机号失败，请稍后重试");
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.put("message", "绑定手机号失败，请稍后重试");
			return result;
		}
		return result;
	}
	
	/**
	 * Returns true only when a saved code exists for this phone, card number and serial within
	 * AUTHCODE_TIMEOUT and it matches ignoring case. On false it writes the reason into the
	 * caller's map, and a query exception is logged and treated as a timeout.
	 */
	private boolean mobileAuthcode(String phone, String authcode, String cardno, String sn, Map<String, Object> result){
		MobileAuthcode auth = null;
		try {
			auth = authCodeService.queryMobileAuthcode(Integer.valueOf(WebConstants.AUTHCODE_TIMEOUT),
					phone, cardno, sn);
		} catch (Exception e) {
			logger.error("查询数据库异常：{}", e);
		}
		if (auth == null) {
			result.put("message", "验证码超时");
			return false;
		}
		if (!authcode.equalsIgnoreCase(auth.getMessage())) {
			result.put("message", "验证码错误");
			return false;
		}
		return true;
	}
	
	/**
	 * 修改头像--第一步 上传文件为base64
	 * @param file
	 * @param supportB64
	 * @param response
	 */
	@RequestMapping(value="uploadFile",method=RequestMethod.POST)
	public void uploadFile(@RequestParam(required=false) @RequestPart MultipartFile file,Boolean supportB64,HttpServletResponse response){
		Map<String, Object> result = new HashMap<String,Object>();
		result.put("success", false);
		// Because file is optional, a request with no file part reaches this check instead of
		// failing during binding.
		if(file==null || file.isEmpty()){
			result.put("message", "请选择图片");
			renderText(response,toJsonStr(result));
			return;
		}
		String fileSuffix = file.getOriginalFilename().toLowerCase();
		// Only the lowercased original name is checked, so "a.JPG" passes, while ".png" fails
		// because the pattern needs at least one character before the dot.
		if(!fileSuffix.matches(".+\\.(jpg|jpeg|gif|bmp|png)")){
			result.put("message", "图片格式不正确");
			renderText(response,toJsonStr(result));
			return;
		}
		// getSize()/1024 is long division, giving whole kilobytes; the *100 and /100 keep that
		// value, so 2,098,175 bytes (2048 KB) passes and 2,098,176 bytes (2049 KB) is rejected.
		if((Math.round(file.getSize()/1024*100)/100)>2048){
			result.put("message", "图片大小不能超过2M");
			renderText(response,toJsonStr(result));
			return;
		}
		try(InputStream input=file.getInputStream()) {
			// The stream is decoded by ImageUtil, and the raw bytes are used separately for
			// media-type detection and for the base64 reply.
			byte[] bytes = file.getBytes();
			ImageUtil image = ImageUtil.read(input);
			// The reported suffix comes from the detected media type, not from the uploaded file
			// name.
			String suffix = image.getMediaType(bytes).getType();
			// Only an explicit false writes a temp file and returns its URL; null or true return
			// the base64 data alone.
			if(supportB64!=null && !supportB64){
				String fileName = UUID.getUUID()+'.'+suffix;
				image.transferTo(suffix, getImagePath(fileName,true));
				// The relative URL maps to getTempImage, which serves this file once and then
				// deletes it.
				result.put("imagePath", "account/"+fileName+"/getTempImage.do");
			}
			result.put("width", image.getWidth());
			result.put("height", image.getHeight());
			// prefix plus imgData form a data URI the client can show directly.
			result.put("prefix", "data:"+suffix+";base64,");
			result.put("suffix", suffix);
			result.put("imgData", new String(Base64.encodeBase64(bytes)));
			result.put("success", true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			result.put("message", "图片已损坏，请重新选择图片");
		}		
		renderText(response,toJsonStr(result));
	}
	
	/**获取web端上传暂时图片
	 * @param fileName
	 * @param mkdir 是否自动创建目录，若为true,则在不存在目录的情况下会自动创建目录
	 * @return
	 */
	private File getImagePath(String fileName, boolean... mkdir) {
		// Temp files live under the root path's mdctemp directory. Parent directories are created
		// only when the first vararg is true, which uploadFile passes and getTempImage does not.
		String path = HttpSessionUtil.getRootPath() + "/mdctemp/" + fileName;
		File file = new File(path);
		if (mkdir.length > 0 && mkdir[0]) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}
	
	/**获取修改头像终端修改的头像
	 * @param imagePath
	 * @param response
	 */
	@RequestMapping("{imagePath}/getTempImage")
	public void getTempImage(@PathVariable("imagePath") String imagePath,HttpServletResponse response){
		try {
			File file= getImagePath(imagePath);
			// For a missing file, a plain-text marker is written instead of an image, and the
			// response status is left unchanged.
			if (!file.exists()){
				response.getOutputStream().write("mdc tip message:error!".getBytes());
				return ;
			}
			// The content type is always image/jpeg whatever the stored format, and the three
			// headers stop clients from caching the temporary image.
			response.setContentType("image/jpeg");
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			
			// The text after the last dot picks the output format, and a name without a dot is
			// used whole.
			String[] fileExt=file.getName().split("\\.");
			ServletOutputStream outputStream = response.getOutputStream();
			ImageUtil.read(file).transferTo(fileExt[fileExt.length-1], outputStream);
			// After the image is streamed, the file is deleted below, so each temp image can be
			// fetched only once.
			outputStream.flush();
			outputStream.close();
			//删除暂时图片
			FileUtils.deleteQuietly(file);
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	
	/**修改头像
	 * @param imgData
	 * @param suffix
	 * @param x1
	 * @param y1
	 * @param width
	 * @param height
	 * @return
	 */
	@RequestMapping(value="/imageEditor",method=RequestMethod.POST)
	@ResponseBody
	public Object imageEditor(String imgData,String suffix,Double x1,Double y1,Double width ,Double height){
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("success", false);
		if(StringUtils.isBlank(imgData)){
			result.put("message", "请先上传头像");
			return result;
		}
		// The suffix must be alphanumeric because it becomes both the file extension and the image
		// format name.
		if(StringUtils.isBlank(suffix) || !StringUtils.isAlphanumeric(suffix)){
			result.put("message", "图片格式不符合要求");
			return result;
		}
		String base64Img = null;
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();				
		String path = null;
		File file = null;
		try {
			ImageUtil image  = ImageUtil.read(imgData);				
			// The crop box values are rounded to int; a missing Double throws inside this try and
			// is reported as an image parse failure. The cropped image is then resized to 210 by
			// 210.
			image.abscut((int)Math.round(x1), (int)Math.round(y1), (int)Math.round(width), (int)Math.round(height))
			.resize(210, 210,false);//resize
			//生成base64图片
			base64Img = image.toBase64(suffix);
			// The path is kept relative to the root path, which is how the session Account stores
			// it and how old avatars are found for deletion.
			path = "/avatars/"+UUID.getUUID()+'.'+suffix;
			file = new File(HttpSessionUtil.getRootPath()+path);
			//生成物理文件 name.suffix
			image.transferTo(suffix, file);
		} catch (Exception e) {
			// deleteQuietly accepts the still-null file when the failure happened before the path
			// was set.
			FileUtils.deleteQuietly(file);
			logger.error(e.getMessage(), e);
			result.put("message", "头像解析失败，请稍后重试");
			return result;
		}
		User user = new User();
		user.setAccount(account.getAccount());
		// The remote user record receives the base64 image and its suffix, while the file on disk
		// serves only the web session.
		user.setAvatar(base64Img);
		user.setSuffix(suffix);
		try {
			int status = service.updateUser(user);
			if (status != 1) {
				result.put("message", "修改头像失败，请重试");
				logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改头像失败");
				return result;
			}
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改头像成功");
			//删除原头像
			FileUtils.deleteQuietly(new File(HttpSessionUtil.getRootPath()+account.getAvatar()));
			//更新
			account.setAvatar(path);// /avatars/*.jpg
			// The notice carries the base64 image, not the local path.
			SendUpdateAccount updateAccount = new SendUpdateAccount();
			updateAccount.updateHeadImgNotice(account.getAccount(), account.getCardNo(),base64Img);

			result.put("path", account.getAvatar());
			result.put("success", true);
		} catch (Exception e) {
			// A failed update removes the newly written avatar file.
			FileUtils.deleteQuietly(file);
			logger.error(e.getMessage(), e);	
			result.put("message", "修改头像失败，请稍后重试");
			logger.info(WebConstants.ENUM_LOG_TYPE.operateLog.value, "修改头像失败");
		}	
		return result;
	}
	
	/**接收终端修改头像、昵称或手机号的消息,更新session信息
	 * @param imgData
	 * @param nickname
	 * @param phone
	 * @return
	 */
	@RequestMapping(value="/syncUpdateInf",method=RequestMethod.POST)
	@ResponseBody
	public String reverseImage(String imgData,String nickname,String phone,HttpSession session){
		// Applies one change per call, checking the image first, then the nickname, then the
		// phone. It returns the applied path or value, or null when all are blank or the image
		// write fails.
		Account account = (Account)OperatorUtil.getOperator().getCurrUser();
		logger.debug("收到终端修改头像,昵称的消息,更新session信息");
		try {
			if (StringUtils.isNotBlank(imgData)) {
				String path = "/avatars/"+UUID.getUUID()+".png";
				// An incoming image is always stored as png under a new name in avatars.
				ImageUtil.read(imgData).transferTo("png", new File(HttpSessionUtil.getRootPath()+path));
				// 删除原头像
				FileUtils.deleteQuietly(new File(HttpSessionUtil.getRootPath() + account.getAvatar()));
				account.setAvatar(path);
				return path;
			}
			if (StringUtils.isNotBlank(nickname)) {
				account.setNickname(nickname);
				return nickname;
			}
			if (StringUtils.isNotBlank(phone)) {
				account.setMobile(phone);
				return phone;
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**上传文件大小超过限制时抛出的异常
	 * @param ex
	 * @param response
	 */
	@ExceptionHandler(MaxUploadSizeExceededException.class)
	public void handleException(Exception ex,HttpServletResponse response){
	    // A MaxUploadSizeExceededException is raised during multipart parsing before uploadFile
	    // runs, so it gets the same 2M message as uploadFile's own size check.
	    Map<String, Object> result = new HashMap<String,Object>();
	    result.put("success", false);
		result.put("message", "图片大小不能超过2M");
		renderText(response,toJsonStr(result));
	}
	
	/**类型转换错误异常
	 * @param ex
	 * @param response
	 */
	@ExceptionHandler({NumberFormatException.class, TypeMismatchException.class})
	public void handleNumberFormatException(Exception ex,HttpServletResponse response){
	    // Binding failures, such as a non-numeric x1 or state, are answered with a generic
	    // parameter-error JSON instead of an error page.
	    Map<String, Object> result = new HashMap<String,Object>();
	    result.put("success", false);
		result.put("message", "请求参数错误,请重试");
		renderText(response,toJsonStr(result));
	}
}
