package com.ralvalor.pmc.service.implement;

import com.ralvalor.pmc.service.business.interfaces.TerminalInfoBusiness;
import com.ralvalor.pmc.service.terminalmanager.interfaces.TerminalInfoService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates straight to TerminalInfoBusiness. Imeis and card numbers are passed on as given, with
 * no checks and no case change.
 */
@Service
public class TerminalInfoServiceImpl implements TerminalInfoService {

    @Autowired
    private TerminalInfoBusiness terminalInfoBusiness;

    @Override
    public Map<String, String> getUSBKeyLastLoginTime(String account, List<String> cardNos) {
        return terminalInfoBusiness.getUSBKeyLastLoginTime(account, cardNos);
    }

    @Override
    public Map<String, String> queryTermnalOnlineStatusList(List<String> imeis) {
        return terminalInfoBusiness.queryTermnalOnlineStatusList(imeis);
    }
}
