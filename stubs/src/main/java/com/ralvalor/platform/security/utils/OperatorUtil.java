// Stand-in for the maker's platform library (com.ralvalor.platform): the signed-in user
// of the current request, kept in the Shiro session under "operator".
package com.ralvalor.platform.security.utils;

import com.ralvalor.platform.security.bean.Operator;

import org.apache.shiro.SecurityUtils;

public class OperatorUtil {
    public static final String OPERATOR_KEY = "operator";

    public static Operator getOperator() {
        return (Operator) SecurityUtils.getSubject().getSession().getAttribute(OPERATOR_KEY);
    }

    public static void setOperator(Operator operator) {
        SecurityUtils.getSubject().getSession().setAttribute(OPERATOR_KEY, operator);
    }
}
