/*
 * Date and time helpers for the UI: a dd-MM-yyyy formatter and date picker converter, the current
 * date and the current time to the minute, and next-run date calculation for tasks that repeat by
 * day, week or month.
 */
package utils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import javafx.util.StringConverter;

/**
 * Common util for handling date & time on UI
 */
public class DateUtils {
	public static DateTimeFormatter getFormatLocalDate() {
		return DateTimeFormatter.ofPattern("dd-MM-yyyy");
	}

	public static LocalDate getDateCurrent() {
		return LocalDate.now(); // Current Day
	}

	public static LocalTime getTimeCurrent() {
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("HH:mm");
		// Formatting to HH:mm and parsing the result back drops the seconds and nanoseconds.
		return LocalTime.parse(LocalTime.now().format(dtf));
	}

	public static LocalDate getDateNext(LocalDate date, int flagRepeat) {
		LocalDate current = DateUtils.getDateCurrent();
		LocalDate dateNext = current;

		// A date equal to today is returned as is. flagRepeat 1 yields today, and any flag other
		// than 1, 2 or 3 also yields today.
		if (current.isEqual(date)) {
			return date;
		} else {
			switch (flagRepeat) {
			case 1:
				dateNext = current;
				break;
			case 2:
				dateNext = date;
				// find the first week that the date can run after current
				do {
					dateNext = calcNextWeekWtihWeekOfDayDate(dateNext);
				} while (dateNext.isBefore(current));
				break;
			case 3:
				dateNext = date;
				// find the first month that the date can run after current
				do {
					dateNext = calcNextMonth(dateNext);
				} while (dateNext.isBefore(current));
				break;
			}
		}
		return dateNext;
	}

	public static LocalDate calcNextWeekWtihWeekOfDayDate(LocalDate from) {
		return from.with(TemporalAdjusters.next(from.getDayOfWeek()));
	}

	public static LocalDate calcNextMonth(LocalDate from) {
		return from.plusMonths(1);
	}

	/*
	 Format Date to <code>dd-MM-yyyy</code>
	 */
	public static StringConverter<LocalDate> getConverterDatePicker() {
		return new StringConverter<LocalDate>() {
			DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

			@Override
			public String toString(LocalDate date) {
				if (date != null) {
					return dateFormatter.format(date);
				} else {
					return "";
				}
			}

			@Override
			public LocalDate fromString(String string) {
				if (string != null && !string.isEmpty()) {
					return LocalDate.parse(string, dateFormatter);
				} else {
					return null;
				}
			}
		};
	}

}
