/*
 * Drives MusicPlayerActivity and Mp3PlayerService together under Robolectric. pickAndPlay ticks
 * first-tab rows and returns the player's intent, and open starts the activity with it.
 * runStartedService turns the activity's latest service start into a running service, destroying
 * the one before. play advances the main looper clock so the shadow player moves on. The service
 * field carries the running service between these calls, so position() reads the latest song's
 * player. A test must call runStartedService before position() or any play that expects progress.
 */
package org.evvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.evvebex.Services.Mp3PlayerService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHarness {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<Mp3PlayerService> service;
	private MusicPlayerActivity player;

	/** The host's part: every song takes half a second to prepare and lasts a minute. */
	@Before
	public void songsLastAMinute() {
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 500 ms, for every data
		// source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));
	}

	@Test
	public void playListOpensThePlayerWithThePickedSongs() throws Exception {
		Intent intent = pickAndPlay(0, 1, 2);
		assertEquals("playList", intent.getAction());
		// The order is that of the ticked positions 0, 1 and 2.
		assertEquals(Arrays.asList("Blue River", "Morning Light", "Zephyr"), titles(intent.getSerializableExtra("songList")));
	}

	@Test
	public void aRowsPlayButtonPlaysThatSongAlone() throws Exception {
		ListView list = shownList(openTabs());
		// The row's own play button opens the player with that one song.
		row(list, 1).findViewById(R.id.play_to_list).performClick();
		assertEquals(Arrays.asList("Morning Light"), titles(nextStarted().getSerializableExtra("songList")));
	}

	/** The first song starts in the service; labels and seek bar follow; pause, resume, skips, drag. */
	@Test
	public void thePlayerDrivesTheService() throws Exception {
		open(pickAndPlay(0, 1, 2));
		assertEquals("Blue River", text(R.id.media_player_song_title));
		assertEquals("Anna Reed", text(R.id.media_player_song_artist));
		// The link is URL-encoded, so the space in the file name shows as %20.
		assertTrue(runStartedService().endsWith("/Blue%20River.mp3"));
		ProgressDialog buffering = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
		assertEquals("Acquiring song...", shadowOf(buffering).getMessage());
		assertTrue(buffering.isShowing());
		// 500 ms is the preparation delay; once prepared, the service sends buffering "0" and the
		// dialog closes.
		play(Duration.ofMillis(500));
		assertFalse(buffering.isShowing());

		// After 10 s the progress broadcast carries counter 10000 and mediamax 60000, shown as
		// 0:10 and 1:00.
		play(Duration.ofSeconds(10));
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.songProgressBar);
		assertEquals(60000, seekBar.getMax());
		assertEquals(10000, seekBar.getProgress());
		assertEquals("0:10", text(R.id.songCurrentDurationLabel));
		assertEquals("1:00", text(R.id.songTotalDurationLabel));

		// playBtn toggles pause and resume: 5 s paused keeps 10000, and 5 s playing brings it to
		// 15000, within 100 ms.
		click(R.id.playBtn);
		play(Duration.ofSeconds(5));
		assertEquals(10000, position(), 100);
		click(R.id.playBtn);
		play(Duration.ofSeconds(5));
		assertEquals(15000, position(), 100);

		// Each skip moves 5000 ms: 15000 to 20000, then two steps back to 10000.
		click(R.id.btnForward);
		assertEquals(20000, position(), 100);
		click(R.id.btnBackward);
		click(R.id.btnBackward);
		assertEquals(10000, position(), 100);

		// A touch needs a width, so the bar is laid out 1000 px wide. x is the middle of the track
		// between the paddings, which maps to half of 60000, that is 30000.
		seekBar.layout(0, 0, 1000, 40);
		float x = seekBar.getPaddingLeft() + (1000 - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, position(), 100);
	}

	/** Next and previous stop at the ends; a tapped row plays; a finished song moves on. */
	@Test
	public void theSongsFollowEachOther() throws Exception {
		open(pickAndPlay(0, 1, 2));
		runStartedService();
		// On the first song, previous starts no service.
		click(R.id.btnPrevious);
		assertNull(shadowOf(app).peekNextStartedService());
		click(R.id.btnNext);
		// getNextStartedService takes the intent off the queue, so a later peek returning null
		// means nothing new was started.
		assertTrue(runStartedService().endsWith("/Morning%20Light.mp3"));
		click(R.id.btnNext);
		assertTrue(runStartedService().endsWith("/Zephyr.mp3"));
		click(R.id.btnNext);
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals("Zephyr", text(R.id.media_player_song_title));

		// 61 s outlasts the 60 s song, so it completes and the player starts the next one; after
		// the last song, Zephyr, the first comes again.
		play(Duration.ofSeconds(61));
		assertTrue(runStartedService().endsWith("/Blue%20River.mp3"));
		play(Duration.ofSeconds(61));
		assertTrue(runStartedService().endsWith("/Morning%20Light.mp3"));

		// With repeat on, the finished song starts again; a second click turns repeat off and
		// restores the plain icon.
		click(R.id.btnRepeat);
		play(Duration.ofSeconds(61));
		assertTrue(runStartedService().endsWith("/Morning%20Light.mp3"));
		click(R.id.btnRepeat);
		assertEquals(R.drawable.btn_repeat, drawable(R.id.btnRepeat));

		ListView songs = (ListView) player.findViewById(R.id.media_player_playlist);
		// Tapping row 0 plays Blue River, after which previous again starts nothing.
		songs.performItemClick(row(songs, 0), 0, 0);
		assertTrue(runStartedService().endsWith("/Blue%20River.mp3"));
		click(R.id.btnPrevious);
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/** Each shuffle shows its order, and a tapped row plays the song it shows; off restores the first order. */
	@Test
	public void shuffleShowsItsOrderAndOffRestoresTheFirst() throws Exception {
		open(pickAndPlay(0, 1, 2, 3));
		runStartedService();
		ListView songs = (ListView) player.findViewById(R.id.media_player_playlist);
		// The unshuffled order, kept to compare with after each shuffle-off.
		List<String> first = rows(songs, R.id.mediaplayer_list_item_info);
		for (int round = 0; round < 4; round++) {
			click(R.id.btnShuffle);
			assertEquals(R.drawable.btn_shuffle_focused, drawable(R.id.btnShuffle));
			play(Duration.ofMillis(100));
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < first.size(); i++)
				shown.add(((TextView) row(songs, i).findViewById(R.id.mediaplayer_list_item_info)).getText().toString());
			// The drawn rows must match the adapter's rows, so a shuffle has to redraw the list,
			// not only reorder its data.
			assertEquals(rows(songs, R.id.mediaplayer_list_item_info), shown);
			songs.performItemClick(row(songs, 3), 3, 0);
			runStartedService();
			// Row 3 must play the song it shows, whose text is artist and title joined by " - ".
			assertEquals(shown.get(3), text(R.id.media_player_song_artist) + " - " + text(R.id.media_player_song_title));
			click(R.id.btnShuffle);
			assertEquals(R.drawable.btn_shuffle, drawable(R.id.btnShuffle));
			assertEquals(first, rows(songs, R.id.mediaplayer_list_item_info));
		}
	}

	/** A song whose link cannot be had is not played, and the song before is not played in its place. */
	@Test
	public void aSongWithoutALinkIsNotPlayed() throws Exception {
		Intent intent = pickAndPlay(0, 1);
		// Deleting the file from the account folder leaves the second song with no link to fetch.
		new File(account, "Morning Light.mp3").delete();
		open(intent);
		runStartedService();
		click(R.id.btnNext);
		assertEquals("Could not load the song", waitFor(ShadowToast::getTextOfLatestToast));
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/** A device without mobile data has no mobile network info at all; Wi-Fi alone plays. */
	@Test
	public void wifiAlonePlays() throws Exception {
		Intent intent = pickAndPlay(0);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry for mobile models a device without mobile data; the activity has to accept
		// it.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		open(intent);
		assertTrue(runStartedService().endsWith("/Blue%20River.mp3"));
	}

	@Test
	public void withoutNetworkTheSongDoesNotStart() throws Exception {
		Intent intent = pickAndPlay(0);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are disconnected, so the player shows its alert and starts no
		// service.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		open(intent);
		assertEquals("Network Not Connected...",
				shadowOf(waitFor(ShadowAlertDialog::getLatestAlertDialog)).getTitle());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/** Ticks the songs at positions of the first tab and presses play in the footer. */
	private Intent pickAndPlay(int... positions) throws Exception {
		TabActivity tabs = openTabs();
		ListView list = shownList(tabs);
		for (int position : positions)
			tick(list, position);
		tabs.findViewById(R.id.play_list).performClick();
		return nextStarted();
	}

	private void open(Intent intent) throws Exception {
		player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
		// waitFor treats false as not ready, so this waits until the title has text.
		waitFor(() -> text(R.id.media_player_song_title).length() > 0);
	}

	/** The host's part: runs the service the player started last, after stopping the one before. */
	private String runStartedService() throws Exception {
		Intent started = waitFor(() -> shadowOf(app).getNextStartedService());
		if (service != null)
			service.destroy();
		// flags 0 and startId 1; the idle then runs the work the start posted.
		service = Robolectric.buildService(Mp3PlayerService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return started.getStringExtra("audioLink");
	}

	private void play(Duration time) {
		// idleFor moves the looper clock forward, and the shadow player's position moves with it.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The service's position in ms; a click may take a few ms of the looper's clock. */
	private int position() {
		shadowOf(Looper.getMainLooper()).idle();
		// The service's private player, read by reflection.
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(service.get(), "mediaPlayer");
		return mediaPlayer.getCurrentPosition();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private int drawable(int id) {
		// The resource id the icon was made from, to tell the plain icon from the focused one.
		return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
