package cn.talnovex.dao;

import static org.junit.Assert.assertEquals;

import cn.talnovex.service.PicsizeService;
import cn.talnovex.service.PrvsizeService;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.CameraScreenTestBase;

import org.junit.Test;

public class TDPicSizesTest extends CameraScreenTestBase {

	@Test
	public void eachCameraSizeIsStoredOnceHoweverOftenItOpens() {
		CameraManager.getInstance().changeCamera();
		CameraManager.getInstance().changeCamera();
		// The stand-in's back and front cameras offer 5 picture and 4 preview sizes each.
		assertEquals(10, PicsizeService.getInstance().findAllUnsetSize().size());
		assertEquals(8, PrvsizeService.getInstance().findAllSize().size());
	}
}
