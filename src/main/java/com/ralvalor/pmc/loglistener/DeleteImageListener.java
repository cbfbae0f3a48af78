/*
 * When the web application shuts down, deletes the file at the avatar path of the current user
 * held in the servlet context "operator" attribute; startup does nothing.
 */
package com.ralvalor.pmc.loglistener;

import com.ralvalor.platform.security.bean.Operator;
import com.ralvalor.pmc.web.bean.Account;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.io.FileUtils;

public class DeleteImageListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		Operator operator = (Operator) sce.getServletContext().getAttribute("operator");
		if (operator != null) {
			Account account = (Account) operator.getCurrUser();
			// deleteQuietly swallows errors, so a missing file or a failed delete does not
			// interrupt shutdown.
			FileUtils.deleteQuietly(new File(account.getAvatar()));
		}

	}

}
