/*
 * Contract for an indicator attached to a ViewFlow, told of its scroll offsets and, through the
 * inherited listener, of its view switches.
 */
package com.syletro.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	
	void onScrolled(int h, int v, int oldh, int oldv);

	void setViewFlow(ViewFlow view);  
}
