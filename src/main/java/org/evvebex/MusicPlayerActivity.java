/*
 * Streams a list of Dropbox-hosted songs passed in the launching intent. Each song's file is
 * resolved to a media link and handed to Mp3PlayerService, and the UI mirrors what the service
 * reports. Buttons, list taps and the song-completed broadcast change playIndex, then prepareSong
 * looks up the link off the UI thread and playAudioService restarts the service with it. The
 * service reports back through progress, buffering and song-completed broadcasts, and the activity
 * drives it through pause, resume, forward, backward and seek broadcasts. Registration flags are
 * checked before each unregister so lifecycle callbacks and stopAudioService don't unregister a
 * receiver that isn't registered.
 */
package org.evvebex;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.Session;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.evvebex.Adapters.MediaplayerListAdapter;
import org.evvebex.Services.Mp3PlayerService;

@SuppressLint("ClickableViewAccessibility")
public class MusicPlayerActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	// Variable declaration

	private ImageButton playBtn, btnForward, btnBackward;

	private ImageButton btnPrevious, btnNext, btnRepeat, btnShuffle;
	private Intent forwardIntent, backwardIntent;
	private String songTitle, songArtist;
	private TextView songCurrentDurationLabel, songTotalDurationLabel;
	private TextView songArtistLabel;
	private TextView songTitleLabel;

	private SeekBar seekBar;
	private Intent pauseIntent, resumeIntent;
	private Intent seekBarIntent, serviceIntent;
	/**
	 * Written by the background link lookup in prepareSong and read in its onPostExecute, which
	 * then passes it to playAudioService.
	 */
	private URL url;
	/**
	 * Latest media length from the service's progress broadcast, in the same millisecond units
	 * that are passed to milliSecondsToTimer.
	 */
	private int seekMax;

	/**
	 * playIndex is the position in playList of the current song, and it starts at 0 so onCreate
	 * plays the first entry. listSize is set once in onCreate and bounds next, previous and
	 * auto-advance.
	 */
	private int playIndex = 0, listSize;
	ArrayList<SongDetail> playList;

	/**
	 * isPaused tells a paused song apart from a stopped one, so the play button resumes instead of
	 * reloading. isMusicPlaying decides whether a press pauses. isOnline is refreshed by
	 * checkConnectivity just before each start.
	 */
	private boolean isPaused, isShuffled, isRepeating, isMusicPlaying,
			isOnline;

	ArrayList<Integer> shuffleOrder;

	private ListView mediaPlayerPlaylist;

	private MediaplayerListAdapter mediaPlayerListAdapter;

	/**
	 * Dropbox client built in onCreate from the stored token pair and used only to resolve media
	 * links.
	 */
	private DropboxAPI<Session> mApi;
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	/**
	 * True while the buffering dialog is up, so repeated "1" buffering broadcasts don't stack more
	 * dialogs.
	 */
	private boolean pdControl;
	private String fileName;

	/**
	 * Mirror receiver registration, since Android throws when unregistering a receiver that is not
	 * registered.
	 */
	boolean mPauseBroadcastIsRegistered, mBroadcastIsRegistered,
			mBufferBroadcastIsRegistered, mSongEndedIsRegistered;

	/**
	 * Last "song_ended" value from a progress broadcast; 1 switches the play button back to the
	 * play icon.
	 */
	private static int songEnded = 0;

	/**
	 * Action of the broadcast sent when the user drags the seek bar, carrying the new position in
	 * the "seekpos" extra.
	 */
	public static final String BROADCAST_SEEKBAR = "org.evvebex.sendseekbar";
	private ProgressDialog pdBuff = null;

	/**
	 * Order of playList before the first shuffle, used to restore it when shuffle is turned off.
	 */
	ArrayList<SongDetail> originalList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.media_player2);

		AndroidAuthSession session;
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Cloud Drops");

		// The session combines the app keys with the token pair saved in the "prefs" preferences.
		session = new AndroidAuthSession(MainActivity.appKeys, ACCESS_TYPE,
				getStoredKeys());
		mApi = new DropboxAPI<Session>(session);

		Intent in = getIntent();

		// The song list arrives as a serializable "songList" extra when the action is "playList".
		if ("playList".equals(in.getAction())) {
			playList = (ArrayList<SongDetail>) in.getExtras()
					.get("songList");

			listSize = playList.size();

			// create an array of the same size with values 0-array.size()
			shuffleOrder = new ArrayList<Integer>();

			for (int i = 0; i < listSize; i++) {
				shuffleOrder.add(i);
			}

		}

		// Service
		serviceIntent = new Intent(this, Mp3PlayerService.class);

		// Update Seekbar
		seekBarIntent = new Intent(BROADCAST_SEEKBAR);

		// Pause Service
		pauseIntent = new Intent("pause");

		// Resume Service
		resumeIntent = new Intent("resume");

		// Forward Service
		forwardIntent = new Intent("forward");

		// Backward Service
		backwardIntent = new Intent("backward");

		setViews();
		setButtons();

		setMediaplayerListView();

		// Registered for the whole life of the activity and released in onDestroy. It is not tied
		// to onResume and onPause, so auto-advance keeps working while the activity is in the
		// background.
		registerReceiver(songCompletedReceiver, new IntentFilter(
				"songCompleted"));

		mSongEndedIsRegistered = true;

		// The pause icon is set up front because playback starts right away with the first song.
		playBtn.setImageResource(R.drawable.btn_pause);
		playSelectedSong(playIndex);

	}

	private void setViews() {

		seekBar = (SeekBar) findViewById(R.id.songProgressBar);
		playBtn = (ImageButton) findViewById(R.id.playBtn);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songArtistLabel = (TextView) findViewById(R.id.media_player_song_artist);
		songTitleLabel = (TextView) findViewById(R.id.media_player_song_title);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		mediaPlayerPlaylist = (ListView) findViewById(R.id.media_player_playlist);

	}

	/**
	 * Reads the song at playIndex from the current playList, so after a shuffle it shows whichever
	 * song now sits in that slot.
	 */
	private void updateInfoScreen() {
		songTitle = playList.get(playIndex).getTitle();
		songArtist = playList.get(playIndex).getArtist();

		songTitleLabel.setText(songTitle); // song title
		songArtistLabel.setText(songArtist); // song artist name
	}

	private void setMediaplayerListView() {

		// A list is built only for two or more songs. It is rebuilt with a new adapter each time
		// shuffle changes which list playList holds.
		if (listSize > 1) {
			mediaPlayerListAdapter = new MediaplayerListAdapter(this,
					R.layout.mediaplayer_list_item, playList);

			mediaPlayerPlaylist.setAdapter(mediaPlayerListAdapter);

			mediaPlayerPlaylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			mediaPlayerPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					playSelectedSong(position);

				}
			});
		}
	}

	/**
	 * Clearing isPaused makes the later play-button logic treat this as a new song rather than a
	 * paused one.
	 */
	protected void playSelectedSong(int position) {

		isPaused = false;
		playIndex = position;

		prepareSong();

	}

	@SuppressWarnings("deprecation")
	public void setButtons() {

		seekBar.setOnSeekBarChangeListener(this);

		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button has three cases. While playing it sends pause. While paused it sends
				// resume. When stopped, with neither flag set, it reloads the song at playIndex.
				// For example, after a failed link lookup stopAudioService leaves both flags
				// false, so a press retries the lookup.
				if (!isMusicPlaying) {
					if (isPaused) {
						playBtn.setImageResource(R.drawable.btn_pause);
						resumeAudioService();
						isMusicPlaying = true;
					} else {
						playBtn.setImageResource(R.drawable.btn_pause);
						// isMusicPlaying is set only in onPostExecute, once the link lookup
						// succeeds.
						prepareSong();
					}

				} else if (isMusicPlaying) {
					playBtn.setImageResource(R.drawable.btn_play);
					pauseAudioService();
					isMusicPlaying = false;
				}
			}
		});

		// Forward button click event

		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveForward();
			}
		});

		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveBackward();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPaused = false;

				// Next stops at the last song. With listSize 5 and playIndex 4 nothing happens,
				// unlike auto-advance, which wraps to 0.
				if (playIndex < listSize - 1) {
					playIndex = playIndex + 1;

					playBtn.setImageResource(R.drawable.btn_pause);
					prepareSong();
				}

			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPaused = false;

				// Previous stops at the first song and does nothing at index 0.
				if (playIndex > 0) {
					playIndex = playIndex - 1;

					playBtn.setImageResource(R.drawable.btn_pause);
					prepareSong();
				}

			}
		});

		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeat is read only by songCompletedReceiver, where it replays the same index
				// instead of advancing.
				if (!isRepeating) {
					isRepeating = true;

					btnRepeat
							.setImageResource(R.drawable.btn_repeat_focused);
				} else {
					isRepeating = false;
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				}

			}
		});

		btnShuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShuffled) {
					isShuffled = true;

					btnShuffle
							.setImageResource(R.drawable.btn_shuffle_focused);

					// The snapshot is taken only on the first shuffle, so turning shuffle off
					// always restores the order from before any shuffle.
					if (originalList == null) {
						originalList = new ArrayList<SongDetail>(
								playList);
					}

					// Shuffles playList in place. playIndex is kept, so it now points at whichever
					// song landed there. The list is rebuilt to show the new order.
					Collections.shuffle(playList);
					setMediaplayerListView();

				} else {
					isShuffled = false;
					btnShuffle.setImageResource(R.drawable.btn_shuffle);

					if (originalList != null) {
						// Restores a copy, so a later shuffle leaves originalList as it is. The
						// adapter is then rebuilt over the restored list.
						playList = new ArrayList<SongDetail>(originalList);
					}

					setMediaplayerListView();
				}

			}
		});

	}

	/**
	 * Only broadcasts the request, so how far to move is left to the receiver. The activity just
	 * marks itself as playing.
	 */
	protected void moveBackward() {
		isMusicPlaying = true;
		playBtn.setImageResource(R.drawable.btn_pause);

		sendBroadcast(backwardIntent);

	}

	protected void moveForward() {
		isMusicPlaying = true;
		playBtn.setImageResource(R.drawable.btn_pause);

		sendBroadcast(forwardIntent);
	}

	/**
	 * Highlights the row for playIndex, then resolves the file's link. An index outside playList
	 * skips the lookup and plays nothing.
	 */
	private void prepareSong() {

		mediaPlayerPlaylist.setItemChecked(playIndex, true);

		// Prepare the song and start to playback.

		if (playIndex < playList.size() && playIndex >= 0) {

			// Stored in a field before the task starts so the background thread reads the path for
			// this index.
			fileName = playList.get(playIndex).getFilename();

			// The link lookup is a network call, so it runs off the UI thread. onPostExecute runs
			// back on the UI thread to update views and start the service. On an exception the
			// song is not played: playback stops and a toast says so.
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// Asks Dropbox for a direct media link to the file, and its url string
						// becomes the stream address passed to the service.
						DropboxAPI.DropboxLink link = mApi.media(fileName, false);
						url = new URL(link.url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return false;
					} catch (DropboxException e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {

					// Runs before the result check, so the title and artist show the selected song
					// even when loading it failed.
					updateInfoScreen();

					if (!result) {
						stopAudioService();
						playBtn.setImageResource(R.drawable.btn_play);
						Toast.makeText(MusicPlayerActivity.this, "Could not load the song",
								Toast.LENGTH_LONG).show();
						return;
					}

					playAudioService(url);

					isMusicPlaying = true;
				}
			}.execute();
		}
	}

	/**
	 * On an online device this stops the running service and unregisters the progress receiver. It
	 * then starts the service with the link, title and artist extras and registers the receiver
	 * again. Offline, only an alert is shown and nothing starts.
	 */
	private void playAudioService(URL url) {

		checkConnectivity();

		if (isOnline) {

			stopAudioService();

			serviceIntent.putExtra("audioLink", url.toString());
			serviceIntent.putExtra("audioTitle", songTitle);
			serviceIntent.putExtra("audioArtist", songArtist);

			startService(serviceIntent);

			registerReceiver(broadcastReceiver, new IntentFilter(
					"org.evvebex.seekprogress"));

			mBroadcastIsRegistered = true;

		} else {
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(MusicPlayerActivity.this)
					.create();
			alertDialog.setTitle("Network Not Connected...");
			alertDialog
					.setMessage("Please connect to a network and try again");
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						// The OK button only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.setIcon(R.drawable.ic_launcher);
			alertDialog.show();
		}
	}

	/**
	 * The unregister is wrapped so a failure shows a toast instead of ending the activity.
	 * isPaused is left unchanged; only isMusicPlaying is cleared.
	 */
	private void stopAudioService() {

		if (mBroadcastIsRegistered) {

			try {
				unregisterReceiver(broadcastReceiver);
				mBroadcastIsRegistered = false;
			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(
						getApplicationContext(),
						e.getClass().getName() + " " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		stopService(serviceIntent);

		isMusicPlaying = false;

	}

	private void resumeAudioService() {

		isPaused = false;

		sendBroadcast(resumeIntent);

	}

	private void pauseAudioService() {

		isPaused = true;

		sendBroadcast(pauseIntent);

	}

	/**
	 * Progress and buffering receivers are held only while the activity is visible, and onResume
	 * registers them again.
	 */
	@Override
	protected void onPause() {

		if (mBufferBroadcastIsRegistered) {
			unregisterReceiver(broadcastBufferReceiver);
			mBufferBroadcastIsRegistered = false;
		}

		if (mBroadcastIsRegistered) {
			unregisterReceiver(broadcastReceiver);
			mBroadcastIsRegistered = false;
		}

		super.onPause();
	}

	/**
	 * Stops the service so playback ends when the user backs out of the player.
	 */
	@Override
	public void onBackPressed() {

		stopService(serviceIntent);

		super.onBackPressed();
	}

	@Override
	protected void onResume() {

		if (!mBufferBroadcastIsRegistered) {
			registerReceiver(broadcastBufferReceiver, new IntentFilter(
					"org.evvebex.broadcastbuffer"));
			mBufferBroadcastIsRegistered = true;
		}

		if (!mBroadcastIsRegistered) {
			registerReceiver(broadcastReceiver, new IntentFilter(
					"org.evvebex.seekprogress"));
			mBroadcastIsRegistered = true;
		}

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_music_player, menu);
		return true;
	}

	// receive buffering state from the service to show or hide the progress dialog
	private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent bufferIntent) {

			showPD(bufferIntent);

		}

	};

	// receive seekbar progress from the service
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent progressIntent) {

			updateUI(progressIntent);
		}

	};

	/**
	 * Advances when the service reports a finished song. Take listSize 3: index 0 moves to 1, or
	 * stays at 0 and replays when repeat is on. Index 2, the last, wraps to 0 whether or not
	 * repeat is on.
	 */
	private BroadcastReceiver songCompletedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent completedIntent) {

			isPaused = false;

			if (playIndex < listSize - 1) {
				if (!isRepeating) {
					playIndex = playIndex + 1;
					prepareSong();
				} else {
					prepareSong();
				}
			} else if (playIndex == listSize - 1) {
				playIndex = 0;
				prepareSong();
			}

		}

	};

	/**
	 * Returning false reports touches not consumed by a view as unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	// SeekBarChangeListener

	// Update seekbar progress according to user's gesture
	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

		// Only user drags are forwarded. setProgress in updateUI arrives with fromUser false, so
		// service updates are not echoed back as seeks.
		if (fromUser) {
			int seekPos = sb.getProgress();
			seekBarIntent.putExtra("seekpos", seekPos);
			sendBroadcast(seekBarIntent);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * A mobile or Wi-Fi network that is connected or connecting counts as online. Any other
	 * network type leaves isOnline false.
	 */
	private void checkConnectivity() {

		ConnectivityManager manager = (ConnectivityManager) MusicPlayerActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without mobile data, or without Wi-Fi, has no info for that type.
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.isConnectedOrConnecting())
				|| (wifi != null && wifi.isConnectedOrConnecting())) {
			isOnline = true;
		} else {
			isOnline = false;
		}

	}

	/**
	 * A "buffering" value of "1" opens the dialog once, "0" closes it, and other numbers are
	 * ignored. A missing or non-numeric value makes parseInt throw.
	 */
	private void showPD(Intent bufferIntent) {

		final String bufferValue = bufferIntent.getStringExtra("buffering");

		int bufferIntValue = Integer.parseInt(bufferValue);

		switch (bufferIntValue) {
			case 0:
				if (pdBuff != null) {
					pdControl = false;
					pdBuff.dismiss();
				}

				break;
			case 1:
				if (!pdControl) {
					pdControl = true;
					BufferDialogue();
				}
				break;

		}

	}

	/**
	 * Shows an indeterminate spinner dialog and keeps it in pdBuff so a later "0" can dismiss it.
	 */
	private void BufferDialogue() {
		pdBuff = ProgressDialog.show(MusicPlayerActivity.this,
				"Buffering...", "Acquiring song...", true);
	}

	/**
	 * Parses the counter, mediamax and song_ended string extras as integers, each of which must be
	 * present and numeric.
	 */
	private void updateUI(Intent progressIntent) {

		String counter = progressIntent.getStringExtra("counter");
		String mediamax = progressIntent.getStringExtra("mediamax");
		String strSongEnded = progressIntent.getStringExtra("song_ended");

		int seekProgress = Integer.parseInt(counter);
		seekMax = Integer.parseInt(mediamax);
		songEnded = Integer.parseInt(strSongEnded);

		// The max is set before the progress so the new position isn't clamped to the old max. For
		// example, with an old max of 100, a progress of 150000 would be cut down to 100.
		seekBar.setMax(seekMax);
		seekBar.setProgress(seekProgress);

		songCurrentDurationLabel
				.setText(Utilities.milliSecondsToTimer(Integer
						.parseInt(counter)));
		songTotalDurationLabel.setText(Utilities
				.milliSecondsToTimer(Integer.parseInt(mediamax)));

		// Only the icon changes here. isMusicPlaying is left as it was.
		if (songEnded == 1) {
			playBtn.setImageResource(R.drawable.btn_play);
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(songCompletedReceiver);
		// A song that ended while paused registers the progress receiver again.
		if (mBroadcastIsRegistered)
			unregisterReceiver(broadcastReceiver);
		stopService(serviceIntent);
		super.onDestroy();
	}

	/**
	 * Reads the saved token pair; a missing entry leaves that half of the pair null.
	 */
	private AccessTokenPair getStoredKeys() {
	    SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    String key = prefs.getString(ACCESS_KEY_NAME, null);
	    String secret = prefs.getString(ACCESS_SECRET_NAME, null);
	    return new AccessTokenPair(key, secret);
	}
	
	/**
	 * Full-Dropbox access type for the session built in onCreate.
	 */
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;
}
