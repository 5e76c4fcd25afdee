package cn.talnovex.start;

import android.app.Activity;
import android.view.View;

import cn.talnovex.host.UpdateServer;
import cn.talnovex.host.WeiboServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity as a phone would and writes each screen it
 * reaches as a PNG under target/screens. Taps the user makes are named by -Dtaps=id,id,... (for
 * example guide_start, the first-run guide's start button). The replacement Weibo and update
 * servers run beside it; -Dapks names the update server's folder of apks. Run by the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Devices.install();
		WeiboServer.start();
		new UpdateServer(new File(System.getProperty("apks", "target/apks"))).start();
		Phone phone = new Phone();
		Activity activity = phone.launch();
		int shot = 0;
		phone.screenshot(activity, (shot++) + "-" + activity.getClass().getSimpleName());
		phone.runFor(3000);
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; ; i++) {
			Activity next = phone.follow();
			phone.runFor(500);
			if (next != null && next != activity) {
				activity = next;
				phone.screenshot(activity, (shot++) + "-" + activity.getClass().getSimpleName());
			}
			if (i >= taps.length || activity == null) {
				break;
			}
			int id = activity.getResources().getIdentifier(taps[i], "id", activity.getPackageName());
			View view = id == 0 ? null : activity.findViewById(id);
			if (view != null) {
				view.performClick();
			}
		}
	}
}
