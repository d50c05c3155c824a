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

		// A null artist sorts before any other, and two null artists are equal.
		if(lhs.getArtist()!=null&&rhs.getArtist()!=null){
			return lhs.getArtist().compareTo(rhs.getArtist());
		}else{
			return lhs.getArtist()==null?(rhs.getArtist()==null?0:-1):1;
		}
	}
}
