/*
 * Supplies the service code given to @RemoteService on the log service interfaces.
 */
package com.ralvalor.pmc.service.bean;

public class ServiceConstants {
    public static final String SERVICE_CODE = "pmc";
}
