/*
 * Plays one streamed song per start command, and keeps one MediaPlayer and one control receiver
 * for the service's whole life. onStartCommand resets the player and prepares the new link without
 * blocking; onPrepared starts playback and begins a progress loop on the main looper. onCompletion
 * marks the song ended, sends one last progress report and then the completion broadcast. The
 * receiver is registered in onCreate and unregistered in onDestroy. Those two calls, the progress
 * loop and the control actions all use the same player and the songEnded flag.
 */
package org.evvebex.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import org.evvebex.MusicPlayerActivity;

/**
 * Plays the song at the "audioLink" extra with a MediaPlayer. It answers the "pause", "resume",
 * "forward", "backward" and seekbar broadcasts of MusicPlayerActivity, reports buffering and
 * progress, and sends "songCompleted" when a song plays to its end.
 */
public class Mp3PlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * Buffering carries "buffering" as "1" or "0"; progress carries "counter", "mediamax" and
	 * "song_ended", all as strings.
	 */
	public static final String BROADCAST_BUFFER = "org.evvebex.broadcastbuffer";
	public static final String BROADCAST_PROGRESS = "org.evvebex.seekprogress";
	public static final String BROADCAST_COMPLETED = "songCompleted";

	/** How far forward and backward skip, and how often progress is sent, in ms. */
	private static final int SKIP_MS = 5000;
	private static final int PROGRESS_INTERVAL_MS = 1000;

	private MediaPlayer mediaPlayer;
	/**
	 * Posts run on the main thread, where the service's lifecycle methods also run, so songEnded
	 * and mediaPlayer are not touched from two threads.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by onCompletion and cleared by each new start command; it ends the progress loop.
	 */
	private boolean songEnded;

	private final Runnable sendProgress = new Runnable() {
		@Override
		public void run() {
			Intent progress = new Intent(BROADCAST_PROGRESS);
			// At 10 s into a one-minute song, for example, counter is "10000" and mediamax is
			// "60000".
			progress.putExtra("counter", String.valueOf(mediaPlayer.getCurrentPosition()));
			progress.putExtra("mediamax", String.valueOf(mediaPlayer.getDuration()));
			progress.putExtra("song_ended", songEnded ? "1" : "0");
			sendBroadcast(progress);
			// The runnable reschedules itself, so removeCallbacks is the only way to stop a
			// pending report early.
			if (!songEnded)
				handler.postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("pause".equals(action)) {
				// Pausing is skipped while the player is not playing, such as before preparation
				// ends.
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
			} else if ("resume".equals(action)) {
				mediaPlayer.start();
			} else if ("forward".equals(action)) {
				seekTo(mediaPlayer.getCurrentPosition() + SKIP_MS);
			} else if ("backward".equals(action)) {
				// At 3000 ms this asks for -2000, which seekTo raises to 0.
				seekTo(mediaPlayer.getCurrentPosition() - SKIP_MS);
			} else if (MusicPlayerActivity.BROADCAST_SEEKBAR.equals(action)) {
				// A seekbar broadcast without "seekpos" seeks to the start.
				seekTo(intent.getIntExtra("seekpos", 0));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("pause");
		filter.addAction("resume");
		filter.addAction("forward");
		filter.addAction("backward");
		filter.addAction(MusicPlayerActivity.BROADCAST_SEEKBAR);
		registerReceiver(controlReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new song can arrive while the last one plays, so the old loop is stopped before reset,
		// and it cannot read the player mid-reset.
		handler.removeCallbacks(sendProgress);
		songEnded = false;
		sendBuffering("1");
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(intent.getStringExtra("audioLink"));
			// Returns at once; playback and the buffering "0" follow in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			sendBuffering("0");
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		sendBuffering("0");
		mp.start();
		handler.post(sendProgress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		songEnded = true;
		handler.removeCallbacks(sendProgress);
		// Run directly once, so the activity sees song_ended "1"; with songEnded set, it does not
		// reschedule.
		sendProgress.run();
		sendBroadcast(new Intent(BROADCAST_COMPLETED));
	}

	/** Keeps the position within the song. */
	private void seekTo(int position) {
		// For a 60000 ms song, 62000 becomes 60000 and -2000 becomes 0.
		mediaPlayer.seekTo(Math.max(0, Math.min(position, mediaPlayer.getDuration())));
	}

	private void sendBuffering(String value) {
		Intent buffer = new Intent(BROADCAST_BUFFER);
		buffer.putExtra("buffering", value);
		sendBroadcast(buffer);
	}

	@Override
	public void onDestroy() {
		// Progress is stopped before release, because the runnable reads the player.
		handler.removeCallbacks(sendProgress);
		unregisterReceiver(controlReceiver);
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}
}
