/*
 * Plain holder that pairs an icon Drawable with a name and a src string, all as public fields.
 */
package kr.dalbemex;

import android.graphics.drawable.Drawable;

public class AlertItem {
	public Drawable icon;
	public String name;
	public String src;
	
	public AlertItem() {}
	public AlertItem(Drawable icon, String name, String src) {
		this.icon = icon;
		this.name = name;
		this.src = src;
	}
}
