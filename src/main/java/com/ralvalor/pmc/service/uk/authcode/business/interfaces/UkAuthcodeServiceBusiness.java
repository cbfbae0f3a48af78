/*
 * Contract for saving auth code records and fetching the newest one created after an absolute time
 * cutoff.
 */
package com.ralvalor.pmc.service.uk.authcode.business.interfaces;

import com.ralvalor.pmc.service.uk.authcode.bean.UkAuthcode;

public interface UkAuthcodeServiceBusiness {

    void saveUkAuthcode(UkAuthcode ukAuthcode);

    UkAuthcode queryUkAuthcode(long time, String message);

    UkAuthcode queryUkAuthcode(long time, String cardNO,String certSn);
}
