package org.evvebex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for the tests: an account folder, a sign-in, and waits for the app's tasks. */
public abstract class AppHarness {

	protected File account;

	/** A fresh copy of stubs/sample-account, named "alice", as the account folder. */
	@Before
	public void useAccount() throws IOException {
		account = new File(Files.createTempDirectory("account").toFile(), "alice");
		Path from = Paths.get("stubs/sample-account");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, account.toPath().resolve(from.relativize(p).toString()));
		}
		System.setProperty(DropboxAPI.ACCOUNT_DIR_PROPERTY, account.getPath());
	}

	/**
	 * Runs the main looper, 20 ms of its clock at a time, until check gives a non-null value
	 * other than false, while background tasks run.
	 */
	protected static <T> T waitFor(Callable<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	protected static Intent nextStarted() throws Exception {
		return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps sign-in on MainActivity and returns the intent it opens TabActivity with. */
	protected static Intent signIn() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dropbox_button).performClick();
		return nextStarted();
	}

	/** Signs in and opens TabActivity on its first tab, once the list is shown. */
	protected static TabActivity openTabs() throws Exception {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, signIn()).setup().get();
		shownList(tabs);
		return tabs;
	}

	protected static ListView shownList(final Activity activity) throws Exception {
		return waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.song_list_view);
			return list != null && list.getAdapter() != null ? list : null;
		});
	}

	/** Selects tab index and waits for the list of the fragment it shows. */
	protected static ListView showTab(TabActivity tabs, int index) throws Exception {
		ListView old = shownList(tabs);
		tabs.getActionBar().selectTab(tabs.getActionBar().getTabAt(index));
		return reloaded(tabs, old);
	}

	/** The list of the fragment that replaced the one showing old. */
	protected static ListView reloaded(final TabActivity tabs, final ListView old) throws Exception {
		return waitFor(() -> shownList(tabs) != old ? shownList(tabs) : null);
	}

	/** The view with id once the activity shows it. */
	protected static View shown(final Activity activity, final int id) throws Exception {
		return waitFor(() -> (View) activity.findViewById(id));
	}

	/** The row that the list shows at position. */
	protected static View row(final ListView list, final int position) throws Exception {
		return waitFor(() -> list.getChildAt(position));
	}

	/** Taps the check box of the row at position. */
	protected static void tick(ListView list, int position) throws Exception {
		row(list, position).findViewById(R.id.check_box).performClick();
	}

	/** The titles of a song list, such as the "songList" extra or a saved playlist. */
	protected static List<String> titles(Object songs) {
		List<String> titles = new ArrayList<String>();
		for (Object song : (List<?>) songs)
			titles.add(((SongDetail) song).getTitle());
		return titles;
	}

	/** Each row's texts, joined with " - ". */
	protected static List<String> rows(ListView list, int... textIds) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : textIds)
				text.append(text.length() > 0 ? " - " : "").append(((TextView) row.findViewById(id)).getText());
			rows.add(text.toString());
		}
		return rows;
	}

	/** Presses the dialog button labelled "Yes" (the negative one) on the dialog showing now. */
	protected static void answerYes() throws Exception {
		AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
