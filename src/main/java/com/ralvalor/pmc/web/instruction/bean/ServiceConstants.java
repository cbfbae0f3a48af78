/*
 * Holds the service code string shared by the remote service interfaces.
 */
package com.ralvalor.pmc.web.instruction.bean;

public class ServiceConstants {

    public static final String SERVICE_CODE = "pmc";
}
