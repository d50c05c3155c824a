package org.evvebex.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import org.evvebex.R;
import org.evvebex.TabActivity;

/**
 * List Adapter class for Playlist 
 */
public class PlaylistListAdapter extends ArrayAdapter<String> {

	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private ArrayList<String> playlistArray;
	private int textViewResourceId;
	private ViewHolder viewHolder;
	 private int pos;

	/**
	 * Parameterized Constructor
	 * 
	 * @param context, Context
	 * @param textViewResourceId, Layout resource id
	 * @param data, Playlist array
	 */
	public PlaylistListAdapter(Context context, int textViewResourceId, ArrayList<String> data) {

		// The same list is shared with ArrayAdapter, so rows and count stay in step with
		// playlistArray.
		super(context, textViewResourceId, data);
		this.context = context;
		this.playlistArray = data;
		this.textViewResourceId=textViewResourceId;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public String getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell playlists apart.
		return 0;
	}
	/**
	 * To get each list item's view
	 * 
	 * @param position, Current position of ListView
	 * @param convertView, Current ListView
	 * @param parent, Parent ViewGroup
	 * @return View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is ignored, so each holder belongs
		// to one row only.
		View view = vi.inflate(textViewResourceId, null);
		viewHolder=new ViewHolder();

		viewHolder.deleteList=(ImageView) view.findViewById(R.id.delete_saved_playlist);
		viewHolder.namePlaylist=(TextView) view.findViewById(R.id.name_saved_playlist);
		viewHolder.playList=(ImageView) view.findViewById(R.id.play_saved_playlist);
		
		view.setTag(viewHolder);

		viewHolder.namePlaylist.setText(playlistArray.get(position));
		
		// The click handlers look up the name when clicked, not when bound. A change to
		// playlistArray in between changes which name is passed.
		viewHolder.deleteList.setOnClickListener(new View.OnClickListener() {

			// context is cast to TabActivity, so this adapter must be built with a TabActivity
			// context or a click throws ClassCastException.
			@Override
			public void onClick(View v) {
				((TabActivity)context).showDeleteListWarning(playlistArray.get(position));
			}
		});
		
		
		viewHolder.playList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TabActivity)context).playSavedList(playlistArray.get(position));
			}
		});

		// A long press opens the edit and delete popup for this row.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				pos = position;
				editPopupMenu(v);
				return true;
			}
		});

		return view;
	}
	/**
	 * Holder class to hold all the views that are present in each list item.
	 *
	 */
	private class ViewHolder{
		
		/** TextView for playlist name */
		TextView namePlaylist;
		
		/** Imageview to delete playlist */
		ImageView deleteList;
		
		/** Imageview to play playlist */
		ImageView playList;
		
		
	}
	/**
	 * Creates Poupmenu.
	 * 
	 * @param view ImageView clicked
	 */

	public void editPopupMenu(View view){

		// The menu is anchored to the clicked view. The listener below picks the playlist through
		// pos.
		PopupMenu popupMenu = new PopupMenu(context, view);
		popupMenu.getMenuInflater().inflate(R.menu.edit_playlist_popup_menu,popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(editPlaylistPopupItemListener);
		popupMenu.show();
	}
	/**
	 * Poupup menu item selection detector and actions for particular action
	 */

	private PopupMenu.OnMenuItemClickListener editPlaylistPopupItemListener = new PopupMenu.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {

			boolean isClicked=false;

			if(item.getItemId()==R.id.editmenu_delete_playlist){
				isClicked=true;
				((TabActivity)context).showDeleteListWarning(playlistArray.get(pos));
			}
			else if(item.getItemId()==R.id.editmenu_edit_playlist){
				isClicked=true;
				((TabActivity)context).editSavedList(playlistArray.get(pos));
			}
			// Returning false for any other menu item leaves the click unhandled.
			return isClicked;
		}
	};

}
