/*
 * Checks that CacheManager's writes return true once done. It saves a one-entry server list. Then,
 * for each external storage state, it saves a device report built by PushMessageCodec, removes it
 * by its app id, and confirms that reading the report task finds nothing.
 */
package com.cocos.push.service.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AccountInfo;
import unnamed.LevelRecord;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	/**
	 * The service's cache reports a done write as done: a fetched server list, and an answered device report
	 * removed from the one cache root it was saved to, with external storage or without.
	 */
	@Test
	public void doneWritesReportSuccess() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(CacheManager.saveServerList(app, Collections.singletonList(new LevelRecord("127.0.0.1", 8091))));

		AccountInfo report = PushMessageCodec.buildAppItem(app);
		// Both storage states run, so save, remove and read must agree on one cache root either
		// way; the null read shows nothing was left in that pass.
		for (String storage : new String[] {Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED}) {
			ShadowEnvironment.setExternalStorageState(storage);
			assertTrue(CacheManager.saveOneDeviceSubmitTask(app, report));
			assertTrue(storage, CacheManager.removeOneDeviceSubmitTask(app, report.getAppId()));
			assertNull(CacheManager.readDeviceSubmitTask(app));
		}
	}
}
