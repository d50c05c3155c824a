package org.evvebex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.evvebex.R;
import org.evvebex.SongDetail;

/**
 * List Adaptor class for Media player list.
 *
 */
public class MediaplayerListAdapter extends ArrayAdapter<SongDetail> {

	private ArrayList<SongDetail> playlist;
	private Context context;
	private int textViewResourceId;
	private ViewHolder viewHolder;
	
	/**
	 * Parameterized Constructor
	 * 
	 * @param context, Context
	 * @param textViewResourceId, layout resource id
	 * @param playlist, Playlist as ArrayList
	 */
	public MediaplayerListAdapter(Context context, int textViewResourceId,ArrayList<SongDetail> playlist) {
		// The same list is given to ArrayAdapter and kept in playlist, so getView reads the same
		// items that getCount counts.
		super(context, textViewResourceId, playlist);
		this.context = context;
		this.playlist = playlist;
		this.textViewResourceId = textViewResourceId;

	}
	/**
	 * To get each list item's view
	 * 
	 * @param position, current position of ListView
	 * @param convertView current convert view
	 * @param parent, parent ViewGroup
	 * @return View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Every call inflates a new row and ignores convertView, so the holder created below
		// always belongs to this row alone.
		View view = vi.inflate(textViewResourceId, null);
		viewHolder=new ViewHolder();

		viewHolder.artistTitle=(TextView) view.findViewById(R.id.mediaplayer_list_item_info);

		view.setTag(viewHolder);
		String artist=playlist.get(position).getArtist();
		String title=playlist.get(position).getTitle();

		// Row text is artist, " - ", then title: artist "A" and title "B" give "A - B". A null
		// artist or title shows as the word "null".
		viewHolder.artistTitle.setText(artist+" - "+title);

		return view;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public SongDetail getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * Holder class to hold each item of list.
	 *
	 */
	private class ViewHolder {

		/** Textview for artist title */
		TextView artistTitle;
	}

}
