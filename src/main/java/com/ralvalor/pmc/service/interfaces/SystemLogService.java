package com.ralvalor.pmc.service.interfaces;

import com.ralvalor.platform.rpc.RemoteService;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.ServiceConstants;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.bean.SystemLogInfo;

import java.util.List;

/**
 * @Description: 系统日志服务接口类
 */
@RemoteService(serviceCode = ServiceConstants.SERVICE_CODE)
public interface SystemLogService {
    /**
     * 根据条件查询日志列表
     * @Title queryLogList
     * @param ukIdentify uk的标识
     * @return List<SystemLog>
     */
    public List<SystemLog> queryLogList(String ukIdentify);

    /**
     * 根据搜索条件查询日志
     * @Title getLogsBySearchLogCondition
     * @param condition
     * @param pageSize
     * @param pageNo
     * @return LitePaging<SystemLog>
     */
    public LitePaging<SystemLog> getLogsBySearchLogCondition(
            SearchLogCondition condition, Integer pageSize, Integer pageNo);
    
    /**
     * @Title : saveLog 
     * @Description : Pmc记录日志接口
     */
    public void saveLog(SystemLogInfo systemLogInfo);
    
    /**
     * 判断账户是否第一次登陆指定UK
     */
    public boolean isFirstLogin(String account , String ukIdentify);
    
    /**
     * 保存首次登陆记录
     * @param account
     * @param ukIdentify
     */
	public void saveUkLogin(String account, String ukIdentify);
}
