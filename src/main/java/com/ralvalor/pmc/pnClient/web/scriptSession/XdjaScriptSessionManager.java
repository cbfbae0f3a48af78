/*
 * Script session manager that accepts a listener through a setter and registers it.
 */
package com.ralvalor.pmc.pnClient.web.scriptSession;

import org.directwebremoting.event.ScriptSessionListener;
import org.directwebremoting.impl.DefaultScriptSessionManager;

public class XdjaScriptSessionManager extends DefaultScriptSessionManager {
	public XdjaScriptSessionManager(){
		super();
	}
	
	/**
	 * Each call adds a listener rather than replacing one, so calling it twice registers both.
	 */
	public void setScriptSessionListener(ScriptSessionListener listener){
		addScriptSessionListener(listener);
	}
}
