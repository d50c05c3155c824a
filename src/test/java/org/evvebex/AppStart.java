package org.evvebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dropbox_button).performClick();
		Intent next = waitFor(main);
		System.out.println("Signed in as " + next.getStringExtra("userName"));

		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
		ListView list = (ListView) tabs.findViewById(R.id.song_list_view);
		for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) tabs.findViewById(R.id.song_list_view);
		}
		System.out.println(tabs.getActionBar().getSelectedTab().getText() + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.name_song)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.name_artist)).getText());
		}
	}

	private static Intent waitFor(MainActivity main) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("sign-in opened nothing");
	}
}
