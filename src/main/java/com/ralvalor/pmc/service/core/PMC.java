/*
 * Holds two string constants under the db:: prefix, one for pmc and one for ums.
 */
package com.ralvalor.pmc.service.core;

public class PMC {
    
    public static final String DB_PMC = "db::pmc";
    public static final String DB_UMS = "db::ums";
    
}
