/*
 * Holds one second-level mode entry. It stores a display name with a non-empty default, an
 * explanation title and text, and a mode-data string, all with plain accessors.
 * MyExpandableListView reads getModeSecondName for each child row.
 */
package com.bradanix.jisaiclothesforfortis.bean;

/**
 *二级目录内容
 *
 */
public class ExListChildModes {
	private String modeSecondName = "aaa";//二级目录名称
	private String explainName="";//说明名称
	private String explainMgs="";//说明内容
	/**
	 * Starts empty, and callers must set it before the entry carries any mode content.
	 */
	private String modeData="";//模式内容

	public String getModeSecondName() {
		return modeSecondName;
	}

	public void setModeSecondName(String modeSecondName) {
		this.modeSecondName = modeSecondName;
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

	public String getModeData() {
		return modeData;
	}

	public void setModeData(String modeData) {
		this.modeData = modeData;
	}
}
