package org.evvebex;

/**
 * 
 * Utility class which performs the basic necessary computations that are needed for the player
 * like conversion of time from ( milli seconds to left over min and sec to display in the scrubber)
 * To calculate the progress of the bar
 * and to calculate the current duration when the user scrubs the bar.
 *
 */

public class Utilities {
	// converting milli seconds to time display in mins and seconds format
	public static String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Minutes are not zero-padded but seconds are. For example, 125,000 ms gives "2:05", and
		// 3,725,000 ms gives "1:2:05".
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0)
			finalTimerString = hours + ":";

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	// to calculate the progress of the bar depending upon the current progress of audi
	// getting the percentage ( to update the scrubber )
	public static int getProgressPercentage(long currentDuration,
			long totalDuration) {
		Double percentage = (double) 0;
		// Both values are cut to whole seconds first. For example, 90,500 of 180,900 ms gives
		// 90/180, which returns 50.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		percentage =(((double)currentSeconds)/totalSeconds)*100;

		// return percentage
		return percentage.intValue();
	}

	// to calculate the current duration of the song from the progress of the bar
	public static int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// For example, progress 50 of 181,500 ms gives 181 s, then 90.5 s, which is cut to 90 s
		// and returned as 90,000 ms.
		int totalDurationInSeconds = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDurationInSeconds);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

}
