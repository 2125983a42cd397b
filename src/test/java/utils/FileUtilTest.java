/*
 * Writes a task with FileUtil and reads it back by id, checking its fields and that a second write
 * under the same id replaces the first.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.net.InetAddress;
import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;

import application.TaskTSFileListController;
import pojo.TaskTS;

class FileUtilTest {

	@BeforeAll
	static void startToolkit() throws Exception {
		// TaskTS holds JavaFX controls such as the date and time pickers, so the toolkit must be
		// running.
		FxToolkit.registerPrimaryStage();
	}

	@AfterEach
	void removeSaved() {
		// Removes the file under id 42 so no test leaves a saved task behind.
		FileUtil.deleteFIle(42L);
	}

	@Test
	void aSavedTaskReadsBackAsTheSameTask() {
		TaskTS saved = new TaskTS(42L, "/media/show.ts", "239.1.1.1", "5004", "2000",
				new JFXDatePicker(LocalDate.of(2026, 3, 1)), new JFXDatePicker(LocalDate.of(2026, 4, 30)),
				new JFXTimePicker(LocalTime.of(8, 15)), new JFXTimePicker(LocalTime.of(9, 45)),
				InetAddress.getLoopbackAddress(), TaskTSFileListController.WEEKLY_CHECK);
		FileUtil.writeToFile(saved.getId(), saved);

		TaskTS read = FileUtil.readFromFile(42L);

		assertEquals("/media/show.ts", read.getPathTSFile());
		// The label shows only the file name of the path.
		assertEquals("show.ts", read.getPathTSFileLabel().getText());
		assertEquals("239.1.1.1", read.getMulticastIP());
		assertEquals("5004", read.getMulticastPort());
		assertEquals("2000", read.getBandwidth());
		// Days read back in day-month-year form, and the repeat flag as its display name.
		assertEquals("01-03-2026", read.getStartDayStr());
		assertEquals("30-04-2026", read.getEndDayStr());
		assertEquals("08:15", read.getTimeStartStr());
		assertEquals("09:45", read.getTimeEndStr());
		assertEquals(InetAddress.getLoopbackAddress(), read.getInetSelected());
		assertEquals("Weekly", read.getFlagRepeatStr());
		assertFalse(read.isStart());

		saved.setMulticastPort("6000");
		FileUtil.writeToFile(saved.getId(), saved);
		// Rewriting with id 42 overwrites the file, so the read shows the new port.
		assertEquals("6000", FileUtil.readFromFile(42L).getMulticastPort());
	}
}
