/*
 * Declares one callback, refreshActivity, through which an implementer receives an arbitrary
 * object to react to.
 */
package com.syletro.app;

public interface DialogListener{
	public void refreshActivity(Object object);
}
