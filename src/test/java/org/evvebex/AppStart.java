package org.evvebex;

import android.content.Intent;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: MainActivity against the account folder named
 * by -Ddropbox.account.dir (stubs/sample-account by default), a tap on sign-in, and the first tab's
 * rows printed. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty(DropboxAPI.ACCOUNT_DIR_PROPERTY) == null)
			System.setProperty(DropboxAPI.ACCOUNT_DIR_PROPERTY, "stubs/sample-account");
		Intent tabsIntent = AppHarness.signIn();
		System.out.println("Signed in as " + tabsIntent.getStringExtra("userName"));
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, tabsIntent).setup().get();
		ListView list = AppHarness.shownList(tabs);
		System.out.println(tabs.getActionBar().getSelectedTab().getText() + ":");
		for (String row : AppHarness.rows(list, R.id.name_song, R.id.name_artist))
			System.out.println("  " + row);
	}
}
