/*
 * Pairs a ViewPager.PageTransformer class with a display title resolved from a string resource
 * when constructed. toString returns that title, so a list adapter can show the item directly.
 */
package cn.talnovex.domain;

import android.support.v4.view.ViewPager;

import cn.talnovex.VcameraApp;

import java.io.Serializable;

public class TransformItem implements Serializable{
	private static final long serialVersionUID = 1L;
	Class<? extends ViewPager.PageTransformer> clazz;
	String title;

	public TransformItem(int titleRes, Class<? extends ViewPager.PageTransformer> clazz) {
		this.clazz = clazz;
		// The title is looked up once through the application context, so it must be available at
		// construction, and the text stays fixed afterwards.
		this.title = VcameraApp.getAppContext().getResources().getString(titleRes);
	}

	public String getTitle() {
		return title;
	}

	public Class<? extends ViewPager.PageTransformer> getClazz() {
		return clazz;
	}

	@Override
	public String toString() {
		return title;
	}

}
