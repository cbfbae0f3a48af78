/*
 * Requires HTTPS and a readable client certificate before a subclass sees any request. The final
 * one-argument operate rejects plain HTTP with code -301. Otherwise it reads a Card from the first
 * certificate through CertUtil and hands it to the abstract two-argument operate. It returns -201
 * when no card can be obtained.
 */
package com.ralvalor.pmc.http.operator;

import com.ralvalor.platform.microservice.ServiceException;
import com.ralvalor.platform.microservice.httpservice.bean.RequestBean;
import com.ralvalor.platform.microservice.httpservice.bean.ResponseBean;
import com.ralvalor.pmc.http.operator.bean.CommonResult;
import com.ralvalor.pmc.utils.Card;
import com.ralvalor.pmc.utils.CertUtil;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

public abstract class OperatorWithX509 extends OperatorWithStart {

    /**
     * The subclass hook. operate(RequestBean) calls it only with a non-null card.
     */
    public abstract ResponseBean operate(RequestBean request, Card card) throws ServiceException;

    /**
     * Final, so subclasses cannot skip the HTTPS and certificate checks.
     */
    public final ResponseBean operate(RequestBean requestBean) throws ServiceException {
        if (!isHttpsRequest(requestBean.getServletRequest())) {
            return toSuccessResponseBean(requestBean, new CommonResult(NOT_SUPPORTED_REQUEST_ERROR, NOT_SUPPORTED_REQUEST_ERROR_MSG));
        }

        Card card = getCard(requestBean);
        if (card != null) {
            logger.debug("获取到的卡信息: cardId:{}, sn:{}, caAlg:{}", card.getCardNo(), card.getCardSn(), card.getCaAlgType());
            return operate(requestBean, card);
        } else {
            logger.debug("未获取到证书信息,此次请求失败");
            return toSuccessResponseBean(requestBean, new CommonResult(PARAMETER_ERROR, PARAMETER_ERROR_MSG));
        }


    }

    /**
     * 从客户端证书中解析卡信息
     */
    private Card getCard(RequestBean requestBean) {
        HttpServletRequest httpRequest = requestBean.getServletRequest();
        if (httpRequest == null) {
            return null;
        }
        // The servlet container stores the client's certificate chain under this attribute, with
        // the client's own certificate first.
        X509Certificate[] certs = (X509Certificate[]) httpRequest
                .getAttribute("javax.servlet.request.X509Certificate");
        if (certs == null || certs[0] == null) {
            return null;
        }
        // A parse failure is logged and returns null, which the caller turns into PARAMETER_ERROR.
        try {
            return CertUtil.getCard(certs[0]);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }

    }
}
