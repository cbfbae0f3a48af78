/*
 * Serves the system log history page and a POST endpoint that fills it with paged log rows in
 * DataTables reply form. The endpoint sets the search account to the logged-in operator's account,
 * then asks the remote SystemLogService for one page. The page is wrapped in a DataTablesReply and
 * written to the response as JSON rather than through a view.
 */
package com.ralvalor.pmc.web.logs;

import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;
import com.ralvalor.platform.security.utils.OperatorUtil;
import com.ralvalor.platform.web.action.BaseAction;
import com.ralvalor.pmc.service.bean.SearchLogCondition;
import com.ralvalor.pmc.service.bean.SystemLog;
import com.ralvalor.pmc.service.interfaces.SystemLogService;
import com.ralvalor.pmc.web.bean.Account;
import com.ralvalor.pmc.web.bean.DataTablesParameters;
import com.ralvalor.pmc.web.bean.DataTablesReply;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Component
@RequestMapping("/log")
public class LogAction extends BaseAction {

    @RequestMapping("history.do")
    public String toLogInfoPage(HttpServletRequest req, HttpServletResponse resp){
        return "log/history";
    }


    @RequestMapping(value = "ajaxQueryLogList.do", method = RequestMethod.POST)
    public void ajaxQueryLogList(SearchLogCondition searchCondition, DataTablesParameters dataParam, HttpServletRequest req, HttpServletResponse resp){
        Account currUser = (Account) OperatorUtil.getOperator().getCurrUser();
        // Overwrites any account bound from the request, so the account filter always comes from
        // the current operator rather than from client input.
        searchCondition.setAccount(currUser.getAccount());
        SystemLogService systemLogService =
                DefaultServiceRefer.getServiceRefer(SystemLogService.class);
        // Page size and page number come from the DataTables parameters; the service's LitePaging
        // result is handed to DataTablesReply as is.
        LitePaging<SystemLog> pagination = systemLogService.getLogsBySearchLogCondition(searchCondition, dataParam.getLength(), dataParam.getPage());
        DataTablesReply<SystemLog> reply = new DataTablesReply<>(pagination);
        String json = super.toJsonStr(reply);
        super.renderJson(resp, json);

    }

}
