/*
 * Runs single TaskTS objects on the loopback interface with Daily repeat, without the window, to
 * check how their schedule starts and ends streaming.
 */
package pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import application.TaskTSFileListController;
import streaming.mpegts.TsFiles;

class TaskTSTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void startToolkit() throws Exception {
		FxToolkit.registerPrimaryStage();
	}

	private static TaskTS task(String path, int port, LocalDate startDay, LocalDate endDay, LocalTime start,
			LocalTime end) {
		return new TaskTS(System.currentTimeMillis(), path, "127.0.0.1", port + "", "1000", new JFXDatePicker(startDay),
				new JFXDatePicker(endDay), new JFXTimePicker(start), new JFXTimePicker(end),
				InetAddress.getLoopbackAddress(), TaskTSFileListController.DAILY_CHECK);
	}

	@Test
	void aStartedTaskStreamsFromItsStartTimeAndStopsAtItsEndTime() throws Exception {
		File file = TsFiles.write(dir.resolve("task.ts").toFile(), 4, 100);
		// Keep the start, and the ticks below, inside one minute.
		if (LocalTime.now().getSecond() > 50) {
			// Sleeps to just past the next minute: at second 55 it waits 61 - 55 = 6 seconds and
			// wakes at second 1.
			Thread.sleep((61 - LocalTime.now().getSecond()) * 1000L);
		}
		// Truncating to the minute keeps the window's start at or before now while its end is a
		// minute later.
		LocalTime now = LocalTime.now().withSecond(0).withNano(0);
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			socket.setSoTimeout(3000);
			LocalDate today = LocalDate.now();
			TaskTS task = task(file.getPath(), socket.getLocalPort(), today, today.plusDays(1), now,
					now.plusMinutes(1));

			// The first tick runs at once on the task's timer.
			task.start();
			DatagramPacket datagram = new DatagramPacket(new byte[2048], 2048);
			socket.receive(datagram);
			// The file's packets reach the socket as datagrams of one 188-byte packet each.
			assertEquals(188, datagram.getLength());

			// Moving the window back a minute puts now at its end, so the next tick must end the
			// stream.
			task.setTimeStartString(now.minusMinutes(1).toString());
			task.setTimeEndString(now.toString());
			task.tick();
			TsFiles.assertNoMoreArrive(socket);
			// The task itself stays started after the stream ends; only the datagrams stop.
			assertTrue(task.isStart());
			task.stop();
		}
	}

	@Test
	void aTaskPastItsEndDayStops() throws Exception {
		LocalDate today = LocalDate.now();
		// A window whose end day is already past makes the task stop itself soon after start, and
		// the button follows once FX events run.
		TaskTS task = task("/none.ts", 9, today.minusDays(3), today.minusDays(1), LocalTime.of(3, 0),
				LocalTime.of(4, 0));
		task.start();
		WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> !task.isStart());
		WaitForAsyncUtils.waitForFxEvents();
		assertEquals("Stopping", task.getBtnStatus().getText());
	}
}
