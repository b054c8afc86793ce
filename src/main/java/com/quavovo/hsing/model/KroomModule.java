/*
 * Groups rooms under a named module; setAllKroomList copies a whole list, while setKroomList fits
 * a list to three rooms for the home page.
 */
package com.quavovo.hsing.model;

import java.util.ArrayList;

public class KroomModule {

	private String moduleName;
	private boolean hasMore;
	private int moduleId;
	private ArrayList<KRoom> kroomList = new ArrayList<KRoom>();

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public ArrayList<KRoom> getKroomList() {
		return kroomList;
	}

	public void setAllKroomList(ArrayList<KRoom> kroomList) {
		// Clears and copies, so later changes to the argument list do not affect this module.
		this.kroomList.clear();
		this.kroomList.addAll(kroomList);
	}

	/**
	 * 只筛选3个放到主页模块中
	 * 
	 * @param kroomList
	 */
	public void setKroomList(ArrayList<KRoom> kroomList) {

		int size = kroomList.size();
		// An empty list returns early and leaves the current rooms untouched.
		if (kroomList.isEmpty()) {
			return;
		}

		this.kroomList.clear();
		ArrayList<KRoom> finalKroomList = new ArrayList<KRoom>();
		if (size >= 3) {
			for (int i = 0; i < 3; i++) {
				this.kroomList.add(kroomList.get(i));
			}
		} else {
			// Pads the caller's own list with blank KRoom objects up to three, e.g. one room gets
			// two blanks, before copying it.
			for (int i = 0; i < 3 - size; i++) {
				kroomList.add(new KRoom());
			}
			this.kroomList.addAll(kroomList);
		}
	}

}
