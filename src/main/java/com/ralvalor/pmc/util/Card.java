/*
 * Holds a card's number, serial and signature algorithm type as a mutable bean. Its enum maps a
 * signature algorithm name and OID pair to one of two types, each carrying an integer code.
 */
package com.ralvalor.pmc.util;

public class Card {

    private String cardNo;

    private String cardSn;

    private CaAlgType caAlgType;

    public Card(String cardNo, String cardSn, CaAlgType caAlgType) {
        this.cardNo = cardNo;
        this.cardSn  = cardSn;
        this.caAlgType = caAlgType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public CaAlgType getCaAlgType() {
        return caAlgType;
    }

    public void setCaAlgType(CaAlgType caAlgType) {
        this.caAlgType = caAlgType;
    }

    /**
     * Each constant bundles a signature algorithm name, its OID and a numeric code, 1 for RSA and
     * 2 for SM2.
     */
    public enum CaAlgType {
        RSA("SHA1withRSA", "1.2.840.113549.1.1.5", 1),
        SM2("SM3WITHECSM2", "1.2.156.197.1.501", 2);

        private String sigAlgName;
        private String sigAlgOID;
        private int caAlg;

        private CaAlgType(String sigAlgName, String sigAlgOID, int caAlg) {
            this.caAlg = caAlg;
            this.sigAlgOID = sigAlgOID;
            this.sigAlgName = sigAlgName;
        }

        /**
         * Both name and OID must equal a constant's values exactly, case included. A match on only
         * one of them, or null arguments, returns null rather than throwing, because equals is
         * called on the constant's own value.
         */
        public static CaAlgType getCaAlg(String sigAlgName, String sigAlgOID) {
            if (RSA.getSigAlgOID().equals(sigAlgOID) && RSA.getSigAlgName().equals(sigAlgName)) {
                return RSA;
            }

            if (SM2.getSigAlgOID().equals(sigAlgOID) && SM2.getSigAlgName().equals(sigAlgName))
                return SM2;

            return null;
        }

        public String getSigAlgName() {
            return sigAlgName;
        }

        public String getSigAlgOID() {
            return sigAlgOID;
        }

        public int getCaAlg() {
            return caAlg;
        }
    }

}
