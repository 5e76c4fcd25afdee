/*
 * Opens the tip screen from the camera screen's main menu and checks that its pager has five
 * pages. It also checks that the indicator draws differently after a move to page 2, and that the
 * left title action finishes the screen. draw renders a view into a new ARGB_8888 bitmap, so two
 * states can be compared with sameAs.
 */
package cn.talnovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.beita.camera.R;
import cn.talnovex.ui.manager.MainMenuManager;

import org.junit.Test;

public class TipActivityTest extends CameraScreenTestBase {

	private static Bitmap draw(View view) {
		// The view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void menuTipOpensPagesWithIndicator() {
		pressKey(KeyEvent.KEYCODE_MENU);
		MainMenuManager.getInstance().mMenuTip.performClick();
		TipActivity tip = (TipActivity) mPhone.follow();
		ViewPager pager = (ViewPager) tip.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());

		View indicator = tip.findViewById(R.id.indicator);
		Bitmap first = draw(indicator);
		pager.setCurrentItem(2);
		mPhone.runFor(1000);
		assertFalse(first.sameAs(draw(indicator)));

		tip.onLeftClick();
		assertTrue(tip.isFinishing());
	}
}
