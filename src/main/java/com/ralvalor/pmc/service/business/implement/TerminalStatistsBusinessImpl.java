package com.ralvalor.pmc.service.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.business.interfaces.TerminalStatistsBusiness;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalStatisticsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class TerminalStatistsBusinessImpl implements TerminalStatistsBusiness {

    /**
     * Reads the UMS database, not PMC.
     */
    private Dao dao = Dao.use(PMC.DB_UMS);

    @Override
    public List<TerminalStatisticsInfo> statistsTerminal(String account) {
        // One row per asset type with its asset count; types the account has no assets of do not
        // appear.
        String sql = "SELECT asset.n_asset_type AS type,count(asset.n_id) AS terminalNo "
                + " FROM t_account_asset asset"
                + " WHERE asset.c_account = @account"
                + " GROUP BY asset.n_asset_type";
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        return dao.queryForList(TerminalStatisticsInfo.class, sql, map);
    }
}
