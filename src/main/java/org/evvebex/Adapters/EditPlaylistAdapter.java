package org.evvebex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.evvebex.R;
import org.evvebex.SongDetail;

/**
 * List Adaptor class for the songs of a playlist being edited.
 *
 */
public class EditPlaylistAdapter extends ArrayAdapter<SongDetail> {

	private ArrayList<SongDetail> items;
	private Context context;
	private int textViewResourceId;
	/**Status of checked checkbox*/
	private boolean[] checkBoxState;

	/**
	 * Parameterized Constructor
	 * 
	 * @param context, Context
	 * @param textViewResourceId, layout file id
	 * @param songList, songs of the playlist
	 */
	public EditPlaylistAdapter(Context context, int textViewResourceId, ArrayList<SongDetail> songList) {
		super(context, textViewResourceId, songList);

		this.items = songList;
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		// Save keeps the ticked songs, so every song starts ticked.
		checkBoxState = new boolean[songList.size()];
		Arrays.fill(checkBoxState, true);
	}

	/**
	 * To get each list item's view
	 * 
	 * @param position,current position of ListView
	 * @param convertView layout view
	 * @param parent, parent ViewGroup
	 * @return View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(textViewResourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.nameSong = (TextView) convertView.findViewById(R.id.name_song);
			viewHolder.nameArtist = (TextView) convertView.findViewById(R.id.name_artist);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameSong.setText(items.get(position).getTitle());
		viewHolder.nameArtist.setText(items.get(position).getArtist());
		// The checked state comes from checkBoxState, since one view serves different positions.
		viewHolder.checkBox.setChecked(checkBoxState[position]);
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				checkBoxState[position] = ((CheckBox) v).isChecked();
			}
		});

		return convertView;
	}

	/**
	 *
	 * @return  States of checkedboxes, one per song
	 */
	public boolean[] getSelectedItems() {
		return checkBoxState;
	}

	/**
	 * Holder class to hold each item of array list.
	 *
	 */
	private class ViewHolder {

		/** TextView for title */
		TextView nameSong;

		/** TextView for artist */
		TextView nameArtist;

		/** check box to keep songs */
		CheckBox checkBox;
	}
}
