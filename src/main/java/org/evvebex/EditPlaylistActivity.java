/*
 * Lets the user choose which songs of a saved playlist to keep, then writes only those back to
 * private storage. onCreate styles the action bar title and reads the song list and playlist name
 * from the launching intent's extras. It then builds the views and wires the buttons. Save reads
 * the adapter's selection flags and serializes the chosen songs under the playlist name, while
 * cancel closes the screen without writing.
 */
package org.evvebex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.evvebex.Adapters.EditPlaylistAdapter;

public class EditPlaylistActivity extends Activity {

	private ArrayList<SongDetail> playList;
	private String playlistName;
	
	private ImageButton saveListBtn;
	private ImageButton cancelListBtn;
	private ListView songList;
	private EditPlaylistAdapter playlistAdapter;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_playlist);
		getActionBar().setTitle("Cloud Drops");

		//Action bar title font and colour
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/AlphaClouds.ttf");
		// The title view is looked up through the platform's own resource id, so abTitle relies on
		// the system action bar layout exposing that view.
		int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView abTitle = (TextView) findViewById(id);
		abTitle.setTypeface(typeface, Typeface.BOLD);
		abTitle.setTextColor(getResources().getColor(R.color.pressed_example_darker));
		
		Intent in = this.getIntent();
		Bundle b = in.getExtras();
		// The extras must carry the list under "editList" and the name under "playlistName"; the
		// casts are unchecked.
		playList = (ArrayList<SongDetail>) b.get("editList");
		playlistName = (String) b.get("playlistName");
		// setupViews must run first because the click listeners use the buttons and adapter it
		// assigns.
		setupViews();
		setupButtons();
	}

	private void setupButtons() {
		saveListBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// One flag per song, in the same order as playList.
				boolean[] selectedSongs = playlistAdapter.getSelectedItems();
				saveChanges(selectedSongs);
			}
		});
		cancelListBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void saveChanges(boolean[] selectedSongs) {
		ArrayList<SongDetail> songArray = new ArrayList<SongDetail>();
		// With three songs and flags {true, false, true}, songs 0 and 2 are kept. The flag array
		// must be at least as long as playList.
		for(int i=0; i<playList.size(); i++){
			if(selectedSongs[i]){
				songArray.add(playList.get(i));
			}
		}
		// Written back in the form TabActivity.readSavedList reads: name + "_file".
		try {
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(playlistName + "_file", MODE_PRIVATE));
			oos.writeObject(songArray);
			oos.close();
		} catch (IOException e) {
			// A failed write is only printed, and the activity still finishes.
			e.printStackTrace();
		}
		finish();
	}

	private void setupViews() {
		saveListBtn = (ImageButton) findViewById(R.id.edit_playlist_save);
		cancelListBtn = (ImageButton) findViewById(R.id.edit_playlist_cancel);
		songList = (ListView) findViewById(R.id.edit_playlist_list);
		editText = (EditText) findViewById(R.id.edit_playlist_name);
		editText.setText(playlistName);
		playlistAdapter = new EditPlaylistAdapter(EditPlaylistActivity.this,
				R.layout.edit_playlist_item, playList);
		songList.setAdapter(playlistAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_playlist, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
