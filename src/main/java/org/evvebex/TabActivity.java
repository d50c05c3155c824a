/*
 * Shows a user's Dropbox MP3 files in three tabs: sorted by title, sorted by artist, and their
 * saved playlists. onCreate builds the tabs and a Dropbox session from stored token keys.
 * Selecting a tab swaps in a ListsFragment whose background task calls listOfSongs. That method
 * reads songs from the per-user database, or, when none exists, searches the account, resolves
 * each file's link and MP3 tags in parallel tasks, and stores the result. The shared links list
 * backs the song adapters and the selection flags used by play and save. Each playlist is a
 * serialized list in a private file named after it, and all playlist names are kept as one
 * comma-joined string in a per-user file, mirrored in playlistNames.
 */
package org.evvebex;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.beaglebuddy.mp3.MP3;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.evvebex.Adapters.PlaylistListAdapter;
import org.evvebex.Adapters.SongListAdapter;
import org.evvebex.Comparators.ByArtistComparator;
import org.evvebex.Comparators.ByTitleComparator;
import org.evvebex.Database.Database;

/**
 * Listens to its own action bar tabs, so each tab selection arrives in onTabSelected below.
 */
public class TabActivity extends FragmentActivity implements ActionBar.TabListener {

	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

	private DropboxAPI<Session> mApi;

	/**
	 * Keys under which getStoredKeys reads the token key and secret from the "prefs" shared
	 * preferences.
	 */
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	/**
	 * Number of storeSongList tasks that have finished in the current run; it is reset to 0 at the
	 * start and compared with songs.size() to find the last task.
	 */
	protected int counter = 0;

	private String userName;

	private SongListAdapter listAdapter;
	private PlaylistListAdapter playlistAdapter;

	private String fileName;
	/**
	 * Holds the start time of storeSongList, then the elapsed milliseconds once every task has
	 * finished, for the log line.
	 */
	long timer;
	protected ImageButton playListBtn;
	LinearLayout footLayout;
	protected ImageButton clearListBtn;
	protected ImageButton saveListBtn;
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private ListView songListView;

	/**
	 * Search results from refreshSongList, or null after a failed search; storeSongList starts one
	 * task per entry.
	 */
	List<DropboxAPI.Entry> songs;
	private Context context;
	ArrayList<String> playlistNameList;
	/**
	 * Songs shown by the title and artist tabs, in adapter order; playSongs and the save dialog
	 * pair entry i with selected flag i from listAdapter.
	 */
	ArrayList<SongDetail> links;

	/**
	 * Stays null until the dialog is first shown, so a dismiss before any show does nothing.
	 */
	private ProgressDialog pdBuff = null;
	private Database db;
	public static final String PLAYLIST_NAMES = "PLAYLIST_NAMES";
	CheckBox cb;
	List<SongDetail> songList;
	boolean[] selectedSongs;
	String playlistNames;
	ArrayList<String> songlist;
	HashSet<String> nameSet;

	// menu pop item listener
	private PopupMenu.OnMenuItemClickListener popupItemListener = new PopupMenu.OnMenuItemClickListener() {

		// Only the log-out item is handled; for any other item the click is reported as not
		// consumed.
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			boolean processed = false;
			if (item.getItemId() == R.id.log_out) {
				processed = true;
				logOut();
			}
			return processed;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle("Cloud Drops");
		// The three tabs get positions 0 to 2, which onTabSelected turns into section numbers 1 to
		// 3.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Add 3 tabs, specifying the tab's text and TabListener

		actionBar.addTab(actionBar.newTab().setText(R.string.title_section1)
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.title_section2)
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.title_section3)
				.setTabListener(this));
		// The launching intent must carry the app key pair and the user name; userName also names
		// the song database and the playlist-names file.
		Bundle extras = getIntent().getExtras();
		AppKeyPair myAppKeys = (AppKeyPair) extras.getSerializable("myAppKeys");
		userName = extras.getString("userName");
		// If no token was saved, both parts of the stored pair are null.
		AndroidAuthSession session = new AndroidAuthSession(myAppKeys,
				ACCESS_TYPE, getStoredKeys());
		mApi = new DropboxAPI<Session>(session);

		// Application context kept for building player intents in playSongs and playSavedList.
		context = getApplicationContext();
		db = new Database(this, userName);
		// playlistNames caches the comma-separated playlist names. createSavedList and
		// deleteSavedList keep it in step with the file.
		playlistNames = readUserPlaylists();

	}

	/**
	 * Starts one background task per search entry on the thread pool, so links resolve in
	 * parallel. For each non-directory entry, a task fetches the media URL, reads the MP3 tags
	 * from that URL and appends a SongDetail. Tasks finish in any order, so links stays unsorted
	 * until showList sorts it.
	 */
	private void storeSongList() {
		counter = 0;
		timer = System.currentTimeMillis();
		// A fresh list, so a refresh replaces earlier results instead of adding to them.
		links = new ArrayList<SongDetail>();
		for (final DropboxAPI.Entry e : songs) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Directory entries add no song but still count toward completion in
					// onPostExecute.
					if (!e.isDir) {
						SongDetail s = new SongDetail();
						try {
							String filePath = e.parentPath() + e.fileName();

							DropboxAPI.DropboxLink media = mApi.media(filePath,
									false);
							URL url = new URL(media.url);

							s.setLink(url);

							MP3 mp3 = new MP3(url);
							String title = mp3.getTitle();
							String artist = mp3.getBand();
							// With no band tag, the file name becomes the title even if a title
							// tag exists; e.g. an untagged /Music/a.mp3 is listed as "a.mp3" by
							// "Unknown Artist".
							if (artist == null) {
								s.setTitle(e.fileName());
								s.setArtist("Unknown Artist");
							} else {
								s.setTitle(title);
								s.setArtist(artist);
							}
							s.setFilename(filePath);
							// The tasks run at once on the pool, so the adds take turns on links.
							synchronized (links) {
								links.add(s);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (DropboxException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread, so the increments happen one at a time. Only the last
					// task to finish stores links, dismisses the dialog and shows the title view
					// (selection 1).
					counter++;
					if (counter == songs.size()) {

						timer = System.currentTimeMillis() - timer;
						db.storeSongs(links);
						showPD(0);
						showList(1);
						Log.d("KA", "total time : " + timer);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * The database file exists once songs have been stored for this user; listOfSongs uses this to
	 * choose between the cached songs and a new search.
	 */
	private boolean doesDatabaseExist(ContextWrapper context, String dbName) {
		File dbFile = context.getDatabasePath(dbName);
		return dbFile.exists();
	}

	// to fetch the file list of the server
	private void listOfSongs(final int selection) throws DropboxException {

		try {

			Thread.sleep(100);

			links = new ArrayList<SongDetail>();
			// The views are looked up on the UI thread, once the fragment's view is attached.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setUpViews();
				}
			});
			// With a stored database, the cached songs are shown for this selection. Otherwise a
			// full search runs, and it ends by showing the title view whatever the selection was.
			if (doesDatabaseExist(getApplication(), userName + ".db")) {
				// fetch from database
				links = (ArrayList<SongDetail>) db.getSongs();
				showList(selection);

			}

			else {
				refreshSongList();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Searches the account from the root for ".mp3" on a background thread. onPostExecute then
	 * runs on the UI thread and either reports the outcome or starts resolving the results.
	 */
	private void refreshSongList() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					songs = mApi.search("/", ".mp3", 0, false);
				} catch (DropboxException e) {
					Log.d("KA", e.getLocalizedMessage());
					e.printStackTrace();
					songs = null;
				}
				return null;
			}

			protected void onPostExecute(Void result) {

				// If the search threw, songs is null and the stored list stays as it was.
				if (songs == null)
					Toast.makeText(TabActivity.this, "Could not search your account",
							Toast.LENGTH_LONG).show();
				else if (songs.size() == 0)
					Toast.makeText(TabActivity.this,
							"You dont have MP3s in your account",
							Toast.LENGTH_LONG).show();
				else {
					// The progress dialog is shown before the parallel tasks start, and the last
					// of them dismisses it.
					showPD(1);
					storeSongList();
				}
			}

		}.execute();

	}

	/**
	 * Looks up the footer buttons and the list in the current view hierarchy; setListButtons and
	 * showList's onPostExecute rely on these fields being set.
	 */
	private void setUpViews() {
		playListBtn = (ImageButton) findViewById(R.id.play_list);
		clearListBtn = (ImageButton) findViewById(R.id.clean_list);
		saveListBtn = (ImageButton) findViewById(R.id.save_list);
		footLayout = (LinearLayout) findViewById(R.id.footer_list);
		songListView = (ListView) findViewById(R.id.song_list_view);
		songListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	/**
	 * Sorts links and builds an adapter off the UI thread, then attaches it in onPostExecute.
	 * Selections 1 and 2 sort links in place, so the indexes used by play and save follow the
	 * sorted order. Selection 3 rebuilds the playlist list from the names file. Any other value
	 * changes nothing.
	 */
	private void showList(final int selection) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				if (selection == 1) {

					Collections.sort(links, new ByTitleComparator());
					listAdapter = new SongListAdapter(TabActivity.this,
							R.layout.song_detail_item3, links);
				}

				else if (selection == 2) {
					Collections.sort(links, new ByArtistComparator());
					listAdapter = new SongListAdapter(TabActivity.this,
							R.layout.song_detail_item2, links);
				} else if (selection == 3) {
					// fetch playlist names from the user's playlist file
					playlistNames = readUserPlaylists();
					// A missing or empty names file gives an empty list. It also sets playlistNames
					// to null, so the next saved name is written without a leading comma.
					if (playlistNames != null && (!playlistNames.equals(""))) {
						// Splits on commas, e.g. "rock,jazz" gives the two entries rock and jazz.
						playlistNameList = new ArrayList<String>(Arrays.asList(playlistNames
								.split(",")));
						playlistAdapter = new PlaylistListAdapter(
								TabActivity.this, R.layout.playlist_list_item,
								playlistNameList);
					} else {
						playlistNames = null;
						playlistNameList = new ArrayList<String>();
						playlistAdapter = new PlaylistListAdapter(
								TabActivity.this, R.layout.playlist_list_item,
								playlistNameList);

					}
				}
				return selection;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 1 || result == 2)
					songListView.setAdapter(listAdapter);
				else if (result == 3)
					songListView.setAdapter(playlistAdapter);

			}
		}.execute();
	}

	/**
	 * Missing preference entries yield null key and secret parts.
	 */
	private AccessTokenPair getStoredKeys() {
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		return new AccessTokenPair(key, secret);
	}

	// 0 for dismiss and 1 for show

	private void showPD(int value) {
		// Any value other than 0 or 1 does nothing.
		switch (value) {
		case 0:
			if (pdBuff != null)
				pdBuff.dismiss();
			break;
		case 1:
			BufferDialogue();
			break;
		}
	}

	/**
	 * Posted to the UI thread so callers on any thread can use it; the indeterminate dialog is
	 * kept in pdBuff so showPD(0) can dismiss it.
	 */
	private void BufferDialogue() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pdBuff = ProgressDialog.show(TabActivity.this,
						"Buffering...", "Acquiring the song list.", true);
			}
		});
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the previously serialized current tab position.
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			getActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialize the current tab position.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar()
				.getSelectedNavigationIndex());
	}

	/**
	 * Each selection builds a new ListsFragment, which reloads its list from scratch; tab position
	 * 0 maps to section 1, 1 to 2 and 2 to 3.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

		Fragment fragment = new ListsFragment();

		Bundle args = new Bundle();
		args.putInt(ListsFragment.ARG_SECTION_NUMBER, tab.getPosition() + 1);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Uses the support fragment manager instead of the transaction passed in, since
		// ListsFragment is a support fragment.
		fragmentManager.beginTransaction().replace(R.id.container, fragment)
				.commit();

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	/**
	 * An inner, non-static fragment, so its task can call the activity's listOfSongs and
	 * setListButtons; the annotation silences lint about this.
	 */
	@SuppressLint("ValidFragment")
	class ListsFragment extends Fragment {
		public static final String ARG_SECTION_NUMBER = "section_number";

		public ListsFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Inflated first: after a short sleep, the task below has the list's views looked up on
			// the UI thread.
			View view = inflater.inflate(R.layout.activity_song_list, container,
					false);
			// Runs on the serial executor, behind any earlier task queued there.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The section number set by onTabSelected or refreshFragment.
						listOfSongs(getArguments().getInt(ARG_SECTION_NUMBER));
					} catch (DropboxException e) {
						System.out.println("Something went wrong: " + e);
					}
					return null;
				}

				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// setUpViews was posted to the UI thread earlier in the same task, so the
					// button fields are set before this runs.
					setListButtons();
				};
			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

			return view;
		}

	}

	/**
	 * Save and play read the current checkbox flags from listAdapter, the song adapter that
	 * showList built for tabs 1 and 2. Clear sets every flag to false, redraws the list and hides
	 * the footer.
	 */
	protected void setListButtons() {
		// LIST ON CLICK LISTENERS
		saveListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean[] selectedSongs = listAdapter.getSelectedItems();
				savePlaylist(selectedSongs);
			}
		});

		playListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean[] selectedSongs = listAdapter.getSelectedItems();
				playSongs(selectedSongs, null);
			}
		});

		clearListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Arrays.fill(listAdapter.checkBoxState, false);
				listAdapter.notifyDataSetChanged();
				changeVisibilityFoot(false);
			}
		});

	}

	/**
	 * With a null singleSong, collects the flagged links entries in list order; e.g. flags [true,
	 * false, true] over three songs send entries 0 and 2. Otherwise only singleSong is sent.
	 * selectedSongs then needs at least links.size() entries.
	 */
	public void playSongs(boolean[] selectedSongs, SongDetail singleSong) {
		ArrayList<SongDetail> songArray = new ArrayList<SongDetail>();

		if (singleSong == null) {
			for (int i = 0; i < links.size(); i++) {
				if (selectedSongs[i])
					songArray.add(links.get(i));
			}
		} else
			songArray.add(singleSong);
		Intent intent = new Intent("playList", null, context,
				MusicPlayerActivity.class);
		intent.putExtra("songList", songArray);
		startActivity(intent);
	}

	protected void savePlaylist(boolean[] selectedSongs) {

		showSavePlaylistDialog(selectedSongs);

	}

	/**
	 * "Yes" is set as the negative button and "No" as the positive one. Yes reads the typed name,
	 * gathers the flagged songs the same way as playSongs, and saves them.
	 */
	private void showSavePlaylistDialog(final boolean[] selectedSongs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		// Get the layout inflater
		LayoutInflater inflater = this.getLayoutInflater();
		final View textEntryView = inflater.inflate(R.layout.dialog_save_list,
				null);
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(textEntryView);
		builder.setTitle("Save the Playlist");
		builder.setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								EditText editText = (EditText) textEntryView
										.findViewById(R.id.edittext_playlist_name);

								String playlistName = editText.getText()
										.toString();
								ArrayList<SongDetail> songArray = new ArrayList<SongDetail>();
								for (int i = 0; i < links.size(); i++) {
									if (selectedSongs[i])
										songArray.add(links.get(i));
								}

								// The typed name becomes the file prefix and a new entry in the
								// names string. If the name already exists, its file is
								// overwritten and the name is appended again.
								createSavedList(songArray, playlistName);

							}
						});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	// PLAYLIST RELATED HELPER FUNCTIONS

	public void playSavedList(String fileName) {

		Intent intent = new Intent("playList", null, context,
				MusicPlayerActivity.class);
		// get the song array here;
		intent.putExtra("songList", readSavedList(fileName));
		startActivity(intent);
	}

	/**
	 * Passes both the saved songs and the playlist name to the editor.
	 */
	public void editSavedList(String fileName) {
		Intent intent = new Intent(this, EditPlaylistActivity.class);
		intent.putExtra("editList", readSavedList(fileName));
		intent.putExtra("playlistName", fileName);// sending the filename here
		startActivity(intent);
	}

	// to read a saved list
	@SuppressWarnings("unchecked")
	public ArrayList<SongDetail> readSavedList(String fileName) {
		ArrayList<SongDetail> savedList;
		String s = fileName + "_file";
		try {
			FileInputStream fis = openFileInput(s);
			ObjectInputStream ois = new ObjectInputStream(fis);
			savedList = (ArrayList<SongDetail>) ois.readObject();
			ois.close();
			return savedList;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	// helper methods that read and write the user's playlist names to a
	// file and also delete a saved list file

	private void deleteSavedList(String fileName) {
		deleteFile(fileName + "_file");
		Set<String> mySet = new HashSet<String>(Arrays.asList(playlistNames.split(",")));
		mySet.remove(fileName);
		String[] array = mySet.toArray(new String[0]);
		StringBuilder br = new StringBuilder();
		int len = array.length;
		// Joins with commas and no trailing separator; removing the only name writes an empty
		// string, which showList(3) treats as no playlists.
		for (int i = 0; i < len; i++) {
			br.append(array[i]);
			if (i != len - 1)
				br.append(",");
		}
		saveUserPlaylists(br.toString());
		playlistAdapter.notifyDataSetChanged();
		refreshFragment();
	}

	// read user playlist names
	private String readUserPlaylists() {
		String filePlaylistName = userName + "_playlist";

		try {
			FileInputStream fis = openFileInput(filePlaylistName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			String s = (String) ois.readObject();
			ois.close();
			return s;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// save user playlists to user specified file
	private void saveUserPlaylists(String names) {
		String FILENAME = userName + "_playlist";

		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(names);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// save a new playlist and add its name to the user's playlist names
	protected void createSavedList(ArrayList<SongDetail> songArray,
			String playlistName) {
		String FILENAME = playlistName + "_file";
		try {
			// Saving of object in a file
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(songArray);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// storing playlist names here
		StringBuilder builder = new StringBuilder();

		// A null or empty playlistNames means this is the first name, so no separator is added.
		if (playlistNames != null) {

			if (!playlistNames.equals("")) {
				builder.append(playlistNames);
				builder.append(",");
			}
			builder.append(playlistName);
		} else {
			builder.append(playlistName);
		}
		saveUserPlaylists(builder.toString());
		playlistNames = builder.toString();

	}

	/**
	 * GONE also removes the footer's layout space; footLayout is set by setUpViews.
	 */
	public void changeVisibilityFoot(boolean choice) {

		if (choice) {
			footLayout.setVisibility(View.VISIBLE);
		} else
			footLayout.setVisibility(View.GONE);

	}

	/**
	 * Swaps in a playlist fragment (section 3), which reruns listOfSongs and so rereads the names
	 * file; the selected tab is not changed.
	 */
	private void refreshFragment() {

		Bundle args = new Bundle();
		args.putInt(ListsFragment.ARG_SECTION_NUMBER, 3);

		Fragment fragment = new ListsFragment();

		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, fragment)
				.commit();

	}

	/**
	 * Item listeners are attached directly; returning false from them leaves the click unconsumed
	 * for other handlers.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tab, menu);
		MenuItem refreshDatabase = menu.findItem(R.id.refresh);
		MenuItem settings = menu.findItem(R.id.settings);

		refreshDatabase
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showRefreshWarning();
						return false;
					}
				});

		settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// launch pop up here
				View menuItemView = findViewById(R.id.settings);
				PopupMenu popupMenu = new PopupMenu(TabActivity.this,
						menuItemView);
				popupMenu.getMenuInflater().inflate(R.menu.settings_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(popupItemListener);
				popupMenu.show();

				return false;
			}
		});

		return true;

	}

	/**
	 * "Yes" is the negative button here too; it starts refreshSongList, whose results are stored
	 * through db and shown in the title view.
	 */
	protected void showRefreshWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Warning !");
		builder.setMessage(
				"Refresh the song list only after you added or removed Mp3 files from your Dropbox account. "
						+ "Are you sure you want to refresh the song list?")
				.setCancelable(false)
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								refreshSongList();
							}
						})
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * "Yes" deletes the named list's file and its entry in the names string.
	 */
	public void showDeleteListWarning(final String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Delete the playlist");
		builder.setMessage("Are you sure ?").setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteSavedList(fileName);
							}
						});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Unlinks the session, starts MainActivity and finishes this activity, so this screen is
	 * closed.
	 */
	private void logOut() {
		// Remove credentials from the session

		mApi.getSession().unlink();
		startActivity(new Intent(TabActivity.this, MainActivity.class));

		finish();

	}

	/**
	 * Back asks for confirmation to log out instead of closing the screen directly; "Yes" runs
	 * logOut.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Logging Out");
		builder.setMessage("Are you sure ?").setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								logOut();
							}
						});
		AlertDialog dlg = builder.create();
		dlg.show();

	}

}
