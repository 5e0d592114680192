/*
 * Callback pair: one method receives the new text when it changes, the other handles a click.
 */
package com.syletro.phone.yh.thread;

/**
 * edittext值改变时候的接口
 */
public abstract interface ExitTextChange{

	public void TextChangedListener(String charSequence);
	public void onclick();

}
