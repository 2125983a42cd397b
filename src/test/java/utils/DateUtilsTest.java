/*
 * Checks the next run day that DateUtils.getDateNext gives for each repeat kind, counted from
 * today.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import application.TaskTSFileListController;

class DateUtilsTest {

	private final LocalDate today = LocalDate.now();

	@Test
	void aDailyTaskRunsTodayOnceStarted() {
		assertEquals(today, DateUtils.getDateNext(today, TaskTSFileListController.DAILY_CHECK));
		assertEquals(today, DateUtils.getDateNext(today.minusDays(5), TaskTSFileListController.DAILY_CHECK));
	}

	@Test
	void aWeeklyTaskRunsOnItsWeekday() {
		assertEquals(today, DateUtils.getDateNext(today.minusDays(14), TaskTSFileListController.WEEKLY_CHECK));
		// Ten days ago plus two weeks is four days ahead, the first day on that weekday not before
		// today.
		assertEquals(today.plusDays(4), DateUtils.getDateNext(today.minusDays(10), TaskTSFileListController.WEEKLY_CHECK));
	}

	@Test
	void aMonthlyTaskRunsOnItsDayOfMonth() {
		LocalDate firstOfMonth = today.minusMonths(2).withDayOfMonth(1);
		// A task begun on a 1st runs today if today is the 1st, otherwise on the 1st of next
		// month.
		LocalDate expected = today.getDayOfMonth() == 1 ? today : today.plusMonths(1).withDayOfMonth(1);
		assertEquals(expected, DateUtils.getDateNext(firstOfMonth, TaskTSFileListController.MONTHLY_CHECK));
	}
}
