/*
 * Holds the title, identifier, page index and list-view state saved for one navigation step;
 * ListUtil keeps these entries on their own stack.
 */
package com.syletro.phone.yh.thread;

/**
 * 备份用于加载机构与岗位的显示
 */
public class BackupTxt {
	private String tittle;
	private String actAndOrgUuid;
	private int pageIndex;
	private int listViewState;

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getActAndOrgUuid() {
		return actAndOrgUuid;
	}

	public void setActAndOrgUuid(String actAndOrgUuid) {
		this.actAndOrgUuid = actAndOrgUuid;
	}

	/**
	 * Both int fields default to 0 until a setter is called.
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getListViewState() {
		return listViewState;
	}

	public void setListViewState(int listViewState) {
		this.listViewState = listViewState;
	}

}
