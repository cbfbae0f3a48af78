package com.ralvalor.pmc.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * 证书工具：从USB Key上传的证书字符串中解析卡信息
 */
public class CertUtil {

    /**
     * base64编码的证书
     */
    public static X509Certificate getCertFromStr(String certB64) throws CertificateException {
        // Blank input returns null instead of throwing, so callers must check for null.
        if (StringUtils.isBlank(certB64)) {
            return null;
        }
        // Surrounding whitespace is trimmed before decoding.
        return toCert(Base64.decodeBase64(certB64.trim()));
    }

    /**
     * 十六进制编码的证书
     */
    public static X509Certificate getCertFromStr16(String certHex) throws CertificateException, DecoderException {
        if (StringUtils.isBlank(certHex)) {
            return null;
        }
        // decodeHex throws DecoderException for an odd length or a non-hex character.
        return toCert(Hex.decodeHex(certHex.trim().toCharArray()));
    }

    private static X509Certificate toCert(byte[] der) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * 卡号为证书主题的CN，卡SN为证书序列号的十六进制
     */
    public static Card getCard(X509Certificate cert) throws InvalidNameException {
        String cardNo = null;
        // The subject name is in RFC 2253 form, which LdapName parses. If there are several CN
        // attributes the last one wins; if there is none, the card number stays null.
        for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
            if ("CN".equalsIgnoreCase(rdn.getType())) {
                cardNo = rdn.getValue().toString();
            }
        }
        // The serial is lowercase hex without leading zeros, e.g. 255 becomes "ff".
        return new Card(cardNo, cert.getSerialNumber().toString(16),
                Card.CaAlgType.getCaAlg(cert.getSigAlgName(), cert.getSigAlgOID()));
    }
}
