/*
 * Keeps two independent last-in-first-out stacks, one of list snapshots and one of BackupTxt
 * entries, each created on its first push. A pop returns null when its stack is missing or empty,
 * because the catch swallows the EmptyStackException. Nothing ties the depths of the two stacks
 * together.
 */
package com.syletro.phone.yh.thread;

import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;
import java.util.Stack;

/**
 * 备份集合  安卓回退时用
 */
public class ListUtil {
	//回退使用
	private Stack<List<OrgAndAct>> listbackup;
	
	private Stack<BackupTxt> backupTxt;
	
	/**
	 * 获取对象集合的大小
	 */
	public int getSize(){
		// Must follow at least one addList call. Before that the stack is null and this call
		// throws NullPointerException.
		return listbackup.size();
	}
	/**
	 * 
	 * 加载list
	 */
	public void addList(List<OrgAndAct> list){
		if(listbackup == null){
			listbackup = new Stack<List<OrgAndAct>>();
		}
		listbackup.add(list);
	}
	
	public void addbackupTxt(BackupTxt txt){
		if(backupTxt == null){
			backupTxt = new Stack<BackupTxt>();
		}
		backupTxt.add(txt);
	}
	/**
	 * 
	 * 获取实体
	 */
	public BackupTxt getBackupTxt(){
		try {
			if(backupTxt != null){
				BackupTxt datatxt = backupTxt.pop();
				return datatxt;
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	/**
	 * 
	 * 获取list
	 */
	public List<OrgAndAct> getList(){
		try {
			if(listbackup != null){
				List<OrgAndAct> datalist = listbackup.pop();
				return datalist;
			}
		} catch (Exception e) {
			
		}
		
		return null;
	}
}
