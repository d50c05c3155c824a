package org.evvebex.Comparators;

import java.util.Comparator;

import org.evvebex.SongDetail;

/**
 * Sort alphabetically based on Title of a song
 *
 */
public class ByTitleComparator implements Comparator<SongDetail> {

	@Override
	public int compare(SongDetail lhs, SongDetail rhs) {
		// If either title is null the result is -1, so lhs sorts first.
		if(lhs.getTitle()!=null&&rhs.getTitle()!=null){
			return lhs.getTitle().compareTo(rhs.getTitle());
		}else{
			return -1;
		}
	}
}
