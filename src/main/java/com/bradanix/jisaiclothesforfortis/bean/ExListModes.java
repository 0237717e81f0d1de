/*
 * Holds one first-level mode group with its name, an explanation title and text, and the list of
 * its child entries. MyExpandableListView uses that list's size to count children and to decide
 * whether to show the group's indicator image.
 */
package com.bradanix.jisaiclothesforfortis.bean;

import java.util.ArrayList;

/**
 * 展开目录
 *
 */
public class ExListModes {
	/**
	 * Has no default, so it stays null until setModeFristName is called.
	 */
	private String modeFristName;//一级目录名称
	private String explainName="";//说明名称
	private String explainMgs="";//说明内容

	/**
	 * 二级名字的集合
	 */
	private ArrayList<ExListChildModes> secondNames = new  ArrayList<ExListChildModes>();

	public String getModeFristName() {
		return modeFristName;
	}

	public void setModeFristName(String modeFristName) {
		this.modeFristName = modeFristName;
	}

	/**
	 * Returns the list itself, so callers can add children directly without calling
	 * setSecondNames.
	 */
	public ArrayList<ExListChildModes> getSecondNames() {
		return secondNames;
	}

	/**
	 * Replaces the whole child list. Passing null makes the adapter's size calls throw
	 * NullPointerException.
	 */
	public void setSecondNames(ArrayList<ExListChildModes> secondNames) {
		this.secondNames = secondNames;
	}

	public String getExplainName() {
		return explainName;
	}

	public void setExplainName(String explainName) {
		this.explainName = explainName;
	}

	public String getExplainMgs() {
		return explainMgs;
	}

	public void setExplainMgs(String explainMgs) {
		this.explainMgs = explainMgs;
	}
}
