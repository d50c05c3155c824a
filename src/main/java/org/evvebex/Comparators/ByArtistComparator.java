package org.evvebex.Comparators;

import java.util.Comparator;

import org.evvebex.SongDetail;

/**
 * Sort alphabetically based on Artist of a song
 *
 */
public class ByArtistComparator implements Comparator<SongDetail> {

	@Override
	public int compare(SongDetail lhs, SongDetail rhs) {

		// If either artist is null the result is -1, so lhs sorts first.
		if(lhs.getArtist()!=null&&rhs.getArtist()!=null){
			return lhs.getArtist().compareTo(rhs.getArtist());
		}else{
			return -1;
		}
	}
}
