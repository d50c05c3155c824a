package org.evvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.evvebex.Database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongListTest extends AppHarness {

	/**
	 * Expected rows of the first tab, each "title - artist"; the untagged file, shown by its name,
	 * comes after "Zephyr".
	 */
	private static final List<String> BY_TITLE = Arrays.asList("Blue River - Anna Reed",
			"Morning Light - The Larks", "Zephyr - Coastline", "untagged demo.mp3 - Unknown Artist");

	/** A file without a band tag shows its file name and "Unknown Artist", though it has a title. */
	@Test
	public void firstListSearchesTheAccountAndSortsByTitle() throws Exception {
		ListView list = shownList(openTabs());
		assertEquals(BY_TITLE, rows(list, R.id.name_song, R.id.name_artist));
		// The database file takes the user's name, here "alice.db".
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("alice.db").exists());
	}

	@Test
	public void laterListsComeFromTheDatabase() throws Exception {
		openTabs();
		// With the files gone a search would find nothing, so rows that still match prove they
		// were read from the database.
		removeSongs();
		ListView list = shownList(openTabs());
		assertEquals(BY_TITLE, rows(list, R.id.name_song, R.id.name_artist));
	}

	@Test
	public void secondTabSortsByArtist() throws Exception {
		ListView list = showTab(openTabs(), 1);
		assertEquals(Arrays.asList("Anna Reed - Blue River", "Coastline - Zephyr",
				"The Larks - Morning Light", "Unknown Artist - untagged demo.mp3"),
				rows(list, R.id.name_artist, R.id.name_song));
	}

	@Test
	public void refreshAfterYesSearchesAgain() throws Exception {
		TabActivity tabs = openTabs();
		// Adds a fifth song in a subfolder; as a copy of the untagged file it shows its file name,
		// and "Another" sorts ahead of "Blue River".
		Files.copy(new File(account, "untagged demo.mp3").toPath(),
				new File(account, "albums/Another demo.mp3").toPath());
		shown(tabs, R.id.refresh).performClick();
		answerYes();
		final ListView list = shownList(tabs);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("Another demo.mp3 - Unknown Artist", rows(list, R.id.name_song, R.id.name_artist).get(0));
	}

	@Test
	public void anAccountWithoutMp3sSaysSo() throws Exception {
		removeSongs();
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, signIn()).setup().get();
		assertEquals("You dont have MP3s in your account", waitFor(ShadowToast::getTextOfLatestToast));
		// No adapter is set when nothing was found.
		assertEquals(null, ((ListView) tabs.findViewById(R.id.song_list_view)).getAdapter());
	}

	/** A search that fails says so, on a first list and on a refresh, and the stored songs stay. */
	@Test
	public void aFailedSearchSaysSoAndKeepsTheSongs() throws Exception {
		Intent intent = signIn();
		File away = new File(account.getParentFile(), "away");
		account.renameTo(away);
		Robolectric.buildActivity(TabActivity.class, intent).setup();
		assertEquals("Could not search your account", waitFor(ShadowToast::getTextOfLatestToast));
		away.renameTo(account);
		// A successful first list fills the database before the refresh is made to fail.
		TabActivity tabs = openTabs();
		account.renameTo(away);
		shown(tabs, R.id.refresh).performClick();
		answerYes();
		// One toast comes from the failed first list and one from the failed refresh.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(BY_TITLE, rows(shownList(tabs), R.id.name_song, R.id.name_artist));
		// The four stored songs outlive the failed refresh.
		assertEquals(4, new Database(RuntimeEnvironment.getApplication(), "alice").getSongs().size());
	}

	/** A song without a title or artist sorts first on both tabs, whatever order the database holds. */
	@Test
	public void songsWithoutTitleOrArtistSortFirst() throws Exception {
		// These rows are stored before the tabs open, so the lists come from them; the first has a
		// null title and artist and shows as an empty row.
		new Database(RuntimeEnvironment.getApplication(), "alice").storeSongs(Arrays.asList(
				new SongDetail(null, null, "/n.mp3"), new SongDetail("Blue River", "Anna Reed", "/Blue River.mp3")));
		TabActivity tabs = openTabs();
		assertEquals(Arrays.asList("", "Blue River - Anna Reed"), rows(shownList(tabs), R.id.name_song, R.id.name_artist));
		assertEquals(Arrays.asList("", "Anna Reed - Blue River"), rows(showTab(tabs, 1), R.id.name_artist, R.id.name_song));
	}

	/** Database keeps the songs it is given, in that order, and replaces them on the next store. */
	@Test
	public void databaseStoresAndReadsBackInOrder() {
		// A separate user, so alice's stored songs cannot leak into this check.
		Database db = new Database(RuntimeEnvironment.getApplication(), "bob");
		db.storeSongs(Arrays.asList(new SongDetail("B", "Y", "/b.mp3"), new SongDetail("A", null, "/a.mp3")));
		db.storeSongs(Arrays.asList(new SongDetail("Z", "X", "/z.mp3"), new SongDetail("C", null, "/c.mp3")));
		List<SongDetail> songs = db.getSongs();
		assertEquals(2, songs.size());
		assertEquals("Z X /z.mp3", songs.get(0).getTitle() + " " + songs.get(0).getArtist() + " " + songs.get(0).getFilename());
		// A null artist reads back as null, which the string concatenation prints as "null".
		assertEquals("C null /c.mp3", songs.get(1).getTitle() + " " + songs.get(1).getArtist() + " " + songs.get(1).getFilename());
	}

	private void removeSongs() {
		new File(account, "Blue River.mp3").delete();
		new File(account, "Morning Light.mp3").delete();
		new File(account, "untagged demo.mp3").delete();
		new File(account, "albums/Zephyr.mp3").delete();
	}
}
