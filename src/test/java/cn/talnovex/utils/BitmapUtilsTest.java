/*
 * Runs three BitmapUtils effects and its blur on small test bitmaps. It checks the colour shift
 * each effect leaves in the bitmap it was given, and that the blur widens a line without moving
 * it.
 */
package cn.talnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** One filter of the warm, lomo and old lists (the viewer's test takes one from the japan list). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

	/**
	 * A 40×30 bitmap of one colour, so (20, 15) is its centre and (0, 0) a corner.
	 */
	private static Bitmap flat(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void warmLomoAndOldFiltersChangeTheBitmapInPlace() {
		Bitmap warm = flat(Color.GRAY);
		// These effects return null and write their result into the bitmap passed in.
		assertNull(BitmapUtils.execEffec(warm, BitmapUtils.WARM));
		int pixel = warm.getPixel(20, 15);
		// Gray starts with equal red and blue, so a gap of more than 20 shows the warm shift.
		assertTrue(Color.red(pixel) > Color.blue(pixel) + 20);

		// lomo darkens towards the corners
		Bitmap lomo = flat(Color.GRAY);
		BitmapUtils.execEffec(lomo, BitmapUtils.LOMO_FASHION);
		assertTrue(Color.green(lomo.getPixel(0, 0)) < Color.green(lomo.getPixel(20, 15)) - 40);

		// old europe is sepia: blue sky turns brownish
		Bitmap old = flat(Color.rgb(60, 110, 200));
		BitmapUtils.execEffec(old, BitmapUtils.OLD_EUROPE);
		pixel = old.getPixel(20, 15);
		assertTrue(Color.red(pixel) > Color.blue(pixel));
	}

	@Test
	public void blurSpreadsALineWithoutMovingIt() {
		Bitmap line = flat(Color.BLACK);
		for (int y = 0; y < 30; y++) {
			line.setPixel(20, y, Color.WHITE);
		}
		Bitmap blurred = BitmapUtils.blurBitmap(line, 2f);
		int brightest = 0;
		for (int x = 0; x < 40; x++) {
			// The strict > keeps the leftmost column when columns are equally bright.
			if (Color.red(blurred.getPixel(x, 15)) > Color.red(blurred.getPixel(brightest, 15))) {
				brightest = x;
			}
		}
		assertEquals(20, brightest);
		// Column 18 started black, so any light there shows that the line spread.
		assertTrue(Color.red(blurred.getPixel(18, 15)) > 0);
	}
}
