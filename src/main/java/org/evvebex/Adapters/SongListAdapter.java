package org.evvebex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.evvebex.R;
import org.evvebex.SongDetail;
import org.evvebex.TabActivity;

/**
 * List Adaptor class for songs list.
 *
 */
public class SongListAdapter extends ArrayAdapter<SongDetail> {

	private ArrayList<SongDetail> items;
	private Context context;
	private int textViewResourceId;
	/**Status of checked checkbox*/
	public boolean[] checkBoxState;
	ViewHolder viewHolder;
	public boolean flag;

	/**
	 * Parameterized Constructor
	 * 
	 * @param context, Context
	 * @param textViewResourceId, layout file id
	 * @param songList, array of SongDetail object
	 */
	public SongListAdapter(Context context,int textViewResourceId, ArrayList<SongDetail> songList) {
		super(context,textViewResourceId,songList);

		this.items=songList;
		this.context=context;
		this.textViewResourceId=textViewResourceId; 
		// One slot per song present at construction. Every position passed to getView must be
		// below this size.
		checkBoxState=new boolean[songList.size()];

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

		// Rows are recycled: a view and holder are built only when none is supplied, otherwise the
		// holder stored in the tag is reused.
		if (convertView== null) {

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(textViewResourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.nameSong = (TextView) convertView.findViewById(R.id.name_song);
			viewHolder.nameArtist = (TextView) convertView.findViewById(R.id.name_artist);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.playSong=(ImageView) convertView.findViewById(R.id.play_to_list);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
			viewHolder.nameSong.setText(items.get(position).getTitle());
			viewHolder.nameArtist.setText(items.get(position).getArtist());
			// The checked state comes from checkBoxState, not from the recycled CheckBox, because
			// one view serves different positions.
			viewHolder.checkBox.setChecked(checkBoxState[position]);
			// A new listener is set on every bind, replacing the old one, so a click updates the
			// slot of the position now shown.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Unchecking hides the footer only when no slot in checkBoxState is still
					// true. Checking any box shows it.
					if(!((CheckBox)v).isChecked()){
						checkBoxState[position]=false;
						viewHolder.anyChecked=false;
						for(boolean checked:checkBoxState){
							if(checked)
								viewHolder.anyChecked=true;
						}
						if(!viewHolder.anyChecked)
							((TabActivity)context).changeVisibilityFoot(false);
					}else{
						checkBoxState[position]=true;
						((TabActivity)context).changeVisibilityFoot(true);

						viewHolder.anyChecked=true;
					}

				}
			});
		
		// Setting a listener makes the row clickable, so taps on the row itself are consumed here
		// and do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// context is cast to TabActivity, so this adapter needs a TabActivity context.
		viewHolder.playSong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((TabActivity)context).playSongs(null,items.get(position));

				
			}
		});
		
		
		
		return convertView;
	}

	@Override
	public SongDetail getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 *
	 * @return  States of checkedboxes
	 */
	public boolean[] getSelectedItems() {

		// This returns the live array, not a copy, so writes by the caller change the rows.
		return  checkBoxState;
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
		
		/** Play button for song*/
		ImageView playSong;

		/** check box to select songs */
		CheckBox checkBox;
		boolean anyChecked;
	}
}
