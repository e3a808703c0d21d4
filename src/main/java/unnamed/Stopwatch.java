package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Stopwatch {

	public long elapsedMillis = 0;
	/**
	 * Zero means the watch is stopped; both stop() and currentElapsed() rely on this.
	 */
	private long startTime = 0;
	public Calendar calendar = null;
	private StringBuffer buffer = new StringBuffer(16);
	private long seconds = 0L;

	public Stopwatch() {
		// GMT has no offset, so the fields read the elapsed time whatever the phone's own zone.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	}

	public final void start() {
		// Calling start() again before stop() drops the interval already running.
		startTime = GameCanvas.now();
	}

	// Adds the running interval to the total and stops the watch
	public final long stop() {
		if (startTime == 0) {
			return elapsedMillis;
		}
		elapsedMillis += GameCanvas.now() - startTime;
		startTime = 0;
		return elapsedMillis;
	}

	private long currentElapsed() {
		if (startTime == 0) {
			return elapsedMillis;
		}
		return elapsedMillis + GameCanvas.now() - startTime;
	}

	// Reads a calendar field of the elapsed time taken as a date
	private int getCalendarField(int field) {
		// Each call reads the clock again, so fields within one string may come from different
		// moments.
		calendar.setTime(new Date(currentElapsed()));
		return calendar.get(field);
	}

	public final String format(int style) {

		// The buffer is shared, so format is not reentrant. An unlisted style returns an empty
		// string.
		buffer.setLength(0);
		switch (style) {
			case 2:
				buffer.append(getCalendarField(Calendar.HOUR_OF_DAY));
				buffer.append(":");
				if (getCalendarField(Calendar.MINUTE) < 10) {
					buffer.append("0");
					buffer.append(getCalendarField(Calendar.MINUTE));
				} else {
					buffer.append(getCalendarField(Calendar.MINUTE));
				}
				break;
			case 1:
				buffer.append(getCalendarField(Calendar.HOUR_OF_DAY));
				buffer.append(":");
				if (getCalendarField(Calendar.MINUTE) < 10) {
					buffer.append("0");
					buffer.append(getCalendarField(Calendar.MINUTE));
				} else {
					buffer.append(getCalendarField(Calendar.MINUTE));
				}
				buffer.append(":");
				if (getCalendarField(Calendar.SECOND) < 10) {
					buffer.append("0");
					buffer.append(getCalendarField(Calendar.SECOND));
				} else {
					buffer.append(getCalendarField(Calendar.SECOND));
				}
				break;

			case 0:
				buffer.append(getCalendarField(Calendar.HOUR_OF_DAY));
				buffer.append(":");
				if (getCalendarField(Calendar.MINUTE) < 10) {
					buffer.append("0");
					buffer.append(getCalendarField(Calendar.MINUTE));
				} else {
					buffer.append(getCalendarField(Calendar.MINUTE));
				}
				buffer.append(":");
				if (getCalendarField(Calendar.SECOND) < 10) {
					buffer.append("0");
					buffer.append(getCalendarField(Calendar.SECOND));
				} else {
					buffer.append(getCalendarField(Calendar.SECOND));
				}
				buffer.append(":");
				// Tenths of a second, e.g. 3456 ms gives 4.
				buffer.append(getCalendarField(Calendar.MILLISECOND) / 100);
				break;

			case 3:
				// Capped at one hour
				if (currentElapsed() >= 3600000) {
					buffer.append("59:59:9");
				} else {
					buffer.append(Math.min(0x3b, getCalendarField(Calendar.MINUTE)));
					buffer.append(":");
					if (getCalendarField(Calendar.SECOND) < 10) {
						buffer.append("0");
						buffer.append(getCalendarField(Calendar.SECOND));
					} else {
						buffer.append(Math.min(0x3b, getCalendarField(Calendar.SECOND)));
					}
					buffer.append(":");
					buffer.append(getCalendarField(Calendar.MILLISECOND) / 100);
				}
				break;

			case 4:
				// Minutes are not wrapped at an hour, e.g. 3725000 ms gives "62:05".
				seconds = currentElapsed() / 1000L;
				buffer.append(seconds / 60);
				seconds %= 60;
				buffer.append(":");
				if (seconds < 10) {
					buffer.append("0");
					buffer.append(seconds);
				} else {
					buffer.append(seconds);
				}
				break;

			case 5:
				buffer.append(getCalendarField(Calendar.SECOND));
				buffer.append(".");
				buffer.append(getCalendarField(Calendar.MILLISECOND) / 100);
				break;

			case 6:
				buffer.append(getCalendarField(Calendar.SECOND));
				break;
		}

		return buffer.toString();
	}
}
