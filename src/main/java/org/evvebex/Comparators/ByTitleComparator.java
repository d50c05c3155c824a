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
		// A null title sorts before any other, and two null titles are equal.
		if(lhs.getTitle()!=null&&rhs.getTitle()!=null){
			return lhs.getTitle().compareTo(rhs.getTitle());
		}else{
			return lhs.getTitle()==null?(rhs.getTitle()==null?0:-1):1;
		}
	}
}
