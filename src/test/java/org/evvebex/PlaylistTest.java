/*
 * Covers the first tab's footer and ticks, saving playlists through the name dialog, listing them
 * on the third tab, deleting them by button or popup after a Yes, and editing them in
 * EditPlaylistActivity. The save helper ticks rows, confirms a name and then cleans the ticks, so
 * each save starts from none. readSavedList checks the stored songs directly, and returns null for
 * a deleted name. Row order on the third tab is not taken as fixed; names are looked up or sorted
 * before they are compared.
 */
package org.evvebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends AppHarness {

	@Test
	public void tickingShowsTheFooterAndUntickingTheLastOrCleaningHidesIt() throws Exception {
		// The footer shows while any row is ticked and hides when the last tick is removed.
		TabActivity tabs = openTabs();
		ListView list = shownList(tabs);
		View footer = tabs.findViewById(R.id.footer_list);
		assertEquals(View.GONE, footer.getVisibility());
		tick(list, 0);
		tick(list, 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		tick(list, 0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		tick(list, 1);
		assertEquals(View.GONE, footer.getVisibility());

		tick(list, 2);
		tabs.findViewById(R.id.clean_list).performClick();
		assertEquals(View.GONE, footer.getVisibility());
		// After clean, every state is false, one per song of the four.
		assertArrayEquals(new boolean[4], ((org.evvebex.Adapters.SongListAdapter) list.getAdapter()).getSelectedItems());
	}

	@Test
	public void savedPlaylistIsListedAndPlays() throws Exception {
		TabActivity tabs = openTabs();
		// Positions 0 and 2 are Blue River and Zephyr.
		save(tabs, "road", 0, 2);
		// Index 2 is the third tab, which lists the saved playlists.
		ListView playlists = showTab(tabs, 2);
		assertEquals(Arrays.asList("road"), rows(playlists, R.id.name_saved_playlist));

		row(playlists, 0).findViewById(R.id.play_saved_playlist).performClick();
		Intent player = nextStarted();
		assertEquals("playList", player.getAction());
		assertEquals(Arrays.asList("Blue River", "Zephyr"), titles(player.getSerializableExtra("songList")));
	}

	@Test
	public void withoutPlaylistsTheThirdTabIsEmpty() throws Exception {
		assertEquals(0, showTab(openTabs(), 2).getAdapter().getCount());
	}

	/** Deleting one of several names keeps the others, in the names file too. */
	@Test
	public void deleteAfterYesRemovesOnlyThatPlaylist() throws Exception {
		TabActivity tabs = openTabs();
		save(tabs, "road", 0);
		save(tabs, "home", 1);
		save(tabs, "gym", 2);
		ListView playlists = showTab(tabs, 2);
		row(playlists, 1).findViewById(R.id.delete_saved_playlist).performClick();
		answerYes();
		// Sorted so the check does not depend on list order; the null read shows the stored
		// playlist itself is gone.
		assertEquals(Arrays.asList("gym", "road"), sorted(rows(reloaded(tabs, playlists), R.id.name_saved_playlist)));
		assertEquals(null, tabs.readSavedList("home"));
	}

	@Test
	public void popupDeleteRemovesTheRowPressed() throws Exception {
		TabActivity tabs = openTabs();
		save(tabs, "road", 0);
		save(tabs, "home", 1);
		ListView playlists = showTab(tabs, 2);
		// The name is read before the long press, so the check does not need a fixed order.
		String pressed = rows(playlists, R.id.name_saved_playlist).get(1);
		popup(playlists, 1, R.id.editmenu_delete_playlist);
		answerYes();
		List<String> left = rows(reloaded(tabs, playlists), R.id.name_saved_playlist);
		assertEquals(1, left.size());
		assertTrue(!left.contains(pressed));
	}

	@Test
	public void editSavesTheTickedSongsAndCancelKeepsThemAll() throws Exception {
		TabActivity tabs = openTabs();
		save(tabs, "road", 0, 1, 2);
		save(tabs, "home", 3);
		ListView playlists = showTab(tabs, 2);
		// Found by name, since the list order is not assumed.
		int road = rows(playlists, R.id.name_saved_playlist).indexOf("road");

		popup(playlists, road, R.id.editmenu_edit_playlist);
		EditPlaylistActivity edit = Robolectric.buildActivity(EditPlaylistActivity.class, nextStarted()).setup().get();
		ListView songs = (ListView) edit.findViewById(R.id.edit_playlist_list);
		assertEquals("road", ((EditText) edit.findViewById(R.id.edit_playlist_name)).getText().toString());
		// The edit list opens with every song ticked, so unticking row 1 drops Morning Light and
		// save keeps Blue River and Zephyr.
		tick(songs, 1);
		edit.findViewById(R.id.edit_playlist_save).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("Blue River", "Zephyr"), titles(tabs.readSavedList("road")));

		popup(playlists, road, R.id.editmenu_edit_playlist);
		edit = Robolectric.buildActivity(EditPlaylistActivity.class, nextStarted()).setup().get();
		// Unticking row 0 and then cancelling must leave the stored playlist as it was.
		tick((ListView) edit.findViewById(R.id.edit_playlist_list), 0);
		edit.findViewById(R.id.edit_playlist_cancel).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("Blue River", "Zephyr"), titles(tabs.readSavedList("road")));
	}

	/** Ticks the songs at positions of the first tab and saves them under name. */
	private static void save(TabActivity tabs, String name, int... positions) throws Exception {
		ListView list = shownList(tabs);
		for (int position : positions)
			tick(list, position);
		tabs.findViewById(R.id.save_list).performClick();
		// Idled so the dialog is showing before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_playlist_name)).setText(name);
		// The "Yes" button is the dialog's negative one.
		answerYes();
		// Clears the ticks so the next save starts with none.
		tabs.findViewById(R.id.clean_list).performClick();
	}

	/** A long press on the row, then the popup's item. */
	private static void popup(ListView list, int position, int item) throws Exception {
		// The long press opens a popup menu, and performIdentifierAction runs its item as a tap
		// would.
		row(list, position).performLongClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
	}

	private static List<String> sorted(List<String> names) {
		// A null comparator sorts in natural order, in place.
		names.sort(null);
		return names;
	}
}
