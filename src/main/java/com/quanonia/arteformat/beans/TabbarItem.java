/*
 * Immutable description of one tab: a title, two icon values for the normal and selected states, a
 * class name and a colour, all fixed by the constructor and read back through getters.
 */
package com.quanonia.arteformat.beans;

public class TabbarItem {

	private final String title;
	private final int iconNormal;
	private final int iconSelected;
	
	private final String className;
	private final int color;
	
	public TabbarItem(String title, int iconNormal, int iconSelected, String className, int color) {
		this.title = title;
		this.iconNormal = iconNormal;
		this.iconSelected= iconSelected;
		this.className = className;
		this.color = color;
	}

	public String getClassName() {
		return className;
	}

	public String getTitle() {
		return title;
	}

	public int getIconNormal() {
		return iconNormal;
	}

	public int getIconSelected() {
		return iconSelected;
	}

	public int getColor() {
		return color;
	}
	
}
