/*
 * Checks sign-in and both ways of logging out, each in an activity run under Robolectric with the
 * AppHarness helpers. Sign-in must leave a token pair in the private "prefs" preferences and start
 * TabActivity with the user name and app keys. Logging out must start MainActivity, finish the
 * tabs and unlink the session, whether it comes from back then yes or from the settings menu's
 * log-out item.
 */
package org.evvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dropbox.client2.DropboxAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHarness {

	@Test
	public void signInStoresTheTokenPairAndOpensTheAccountsTabs() throws Exception {
		Intent intent = signIn();

		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertNotNull(prefs.getString("ACCESS_KEY", null));
		assertNotNull(prefs.getString("ACCESS_SECRET", null));
		assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("alice", intent.getStringExtra("userName"));
		assertEquals(MainActivity.appKeys, intent.getSerializableExtra("myAppKeys"));
	}

	@Test
	public void backThenYesLogsOut() throws Exception {
		TabActivity tabs = openTabs();
		tabs.onBackPressed();
		answerYes();
		assertLoggedOut(tabs);
	}

	@Test
	public void settingsLogOutLogsOut() throws Exception {
		TabActivity tabs = openTabs();
		shown(tabs, R.id.settings).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.log_out, 0);
		assertLoggedOut(tabs);
	}

	private static void assertLoggedOut(TabActivity tabs) throws Exception {
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
		DropboxAPI<?> api = ReflectionHelpers.getField(tabs, "mApi");
		assertFalse(api.getSession().isLinked());
	}
}
