// Stand-in for the registration/login server RAS (com.ralvalor.cssp.ras): checks cards,
// certificates, accounts and password hashes against the ums database (t_card, t_account,
// t_account_asset).
package com.ralvalor.cssp.ras.service.impl;

import com.ralvalor.cssp.ras.service.bean.auth.CardAuth;
import com.ralvalor.cssp.ras.service.bean.auth.MobileAuth;
import com.ralvalor.cssp.ras.service.bean.auth.UserAuth;
import com.ralvalor.cssp.ras.service.bean.enums.CardAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.MobileAuthStatus;
import com.ralvalor.cssp.ras.service.bean.enums.UserAuthStatus;
import com.ralvalor.cssp.ras.service.bean.result.CardAuthResult;
import com.ralvalor.cssp.ras.service.interfaces.ILoginService;
import com.ralvalor.cssp.ums.service.impl.UmsStore;

import org.nutz.dao.entity.Record;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceImpl implements ILoginService {
    private final UmsStore store = new UmsStore();

    @Override
    public CardAuthResult cardAuth(CardAuth cardAuth) {
        String problem = store.cardProblem(cardAuth.getCardNo(), cardAuth.getCertSn());
        if (problem == null && store.accountOfCard(cardAuth.getCardNo()) == null) {
            problem = "CERT_NOT_REGIST";
        }
        CardAuthResult result = new CardAuthResult();
        result.setStatus(problem == null ? CardAuthStatus.SUCCESS : CardAuthStatus.valueOf(problem));
        return result;
    }

    @Override
    public UserAuthStatus userAuth(UserAuth userAuth) {
        String problem = store.cardProblem(userAuth.getCardNo(), userAuth.getCertSn());
        if (problem != null) {
            return UserAuthStatus.valueOf(problem);
        }
        Record account = store.account(userAuth.getAccount());
        if (account == null) {
            return UserAuthStatus.ACCOUNT_NOT_EXIST;
        }
        if (!userAuth.getAccount().equals(store.accountOfCard(userAuth.getCardNo()))) {
            return UserAuthStatus.ACCOUNT_CARD_NOT_ACCORD;
        }
        return account.getString("c_pwd").equals(userAuth.getPwd()) ? UserAuthStatus.SUCCESS
                : UserAuthStatus.PASSWORD_VALIDATE;
    }

    @Override
    public MobileAuthStatus mobileAuth(MobileAuth mobileAuth) {
        String problem = store.cardProblem(mobileAuth.getCardNo(), mobileAuth.getCertSn());
        if (problem != null) {
            return MobileAuthStatus.valueOf(problem);
        }
        String cardAccount = store.accountOfCard(mobileAuth.getCardNo());
        if (cardAccount == null) {
            return MobileAuthStatus.CARD_NOT_REGISTER;
        }
        Record account = store.accountByMobile(mobileAuth.getMobile());
        if (account == null) {
            return MobileAuthStatus.MOBILE_NOT_EXIST;
        }
        if (!account.getString("c_account").equals(cardAccount)) {
            return MobileAuthStatus.MOBILE_CARD_NOT_ACCORD;
        }
        return account.getString("c_pwd").equals(mobileAuth.getPwd()) ? MobileAuthStatus.SUCCESS
                : MobileAuthStatus.PASSWORD_VALIDATE;
    }
}
