/*
 * Drives the whole program through TestFX against the task files kept in FileUtil.LOCALDIR. Before
 * each test the directory is emptied, some tests then write task files, and startProgram launches
 * MainRunApplication so its table loads them. The robot works the table, context menu and task
 * dialog by node id or visible text, and the checks compare both the rows and the files left on
 * disk.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTimePicker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import javafx.application.Application;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import pojo.TaskTS;
import utils.DateUtils;
import utils.FileUtil;
import utils.PlaceHolderUtil;

/**
 * The program as a user meets it: started through MainRunApplication, on the tasks saved in
 * config/.
 */
class MainWindowTest {

	private final FxRobot robot = new FxRobot();

	private Application application;

	@BeforeEach
	void emptyConfig() throws Exception {
		// The toolkit must be up before setupApplication; the directory is emptied so files from
		// earlier runs do not show up as rows, and listFiles gives null when the directory does
		// not exist yet.
		FxToolkit.registerPrimaryStage();
		File[] saved = new File(FileUtil.LOCALDIR).listFiles();
		if (saved != null) {
			for (File file : saved) {
				Files.delete(file.toPath());
			}
		}
	}

	@AfterEach
	void closeProgram() throws Exception {
		FxToolkit.cleanupStages();
		if (application != null) {
			FxToolkit.cleanupApplication(application);
		}
	}

	private void startProgram() throws Exception {
		// Launches MainRunApplication on the FX thread, which loads the task list view; waiting
		// for FX events lets the table fill before any check.
		application = FxToolkit.setupApplication(MainRunApplication.class);
		WaitForAsyncUtils.waitForFxEvents();
	}

	private static final LocalDate START_DAY = LocalDate.now();

	private static final LocalDate END_DAY = START_DAY.plusDays(30);

	/**
	 * Writes id.txt in the line order the program saves: file path, multicast IP, port, bandwidth,
	 * start and end day, start and end time, interface address, repeat code and started flag; the
	 * tests show code 3 as Monthly, 1 as Daily, and flag 0 as a stopped task.
	 */
	private static void save(long id, String port) throws IOException {
		new File(FileUtil.LOCALDIR).mkdirs();
		Files.write(Paths.get(FileUtil.LOCALDIR + id + ".txt"), Arrays.asList("/media/news.ts", "127.0.0.1", port,
				"2000", START_DAY.toString(), END_DAY.toString(), "08:15", "09:45", "127.0.0.1", "3", "0"));
	}

	/**
	 * Right-clicks the row that shows this text. Monocle raises no context-menu request for a right
	 * click, as a desktop does, so the test raises it on the row.
	 */
	private void openContextMenu(String text) {
		Node cell = robot.lookup(text).query();
		robot.clickOn(cell, MouseButton.SECONDARY);
		// The click selects the row; the screen point of local (1, 1) gives the request the
		// coordinates a real one would carry, and interact fires it on the FX thread.
		Point2D at = cell.localToScreen(1, 1);
		robot.interact(() -> Event.fireEvent(cell, new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 1, 1,
				at.getX(), at.getY(), false, null)));
	}

	private TableView<TaskTS> table() {
		return robot.lookup("#tvTask").queryTableView();
	}

	private List<String> savedLines(long id) throws IOException {
		return Files.readAllLines(Paths.get(FileUtil.LOCALDIR + id + ".txt"));
	}

	private String[] savedNames() {
		String[] names = new File(FileUtil.LOCALDIR).list();
		return names == null ? new String[0] : names;
	}

	@Test
	void startShowsThePlaceholderWhenNothingIsSaved() throws Exception {
		startProgram();
		assertTrue(table().getItems().isEmpty());
		assertTrue(robot.lookup(PlaceHolderUtil.LIST_TASK).tryQuery().isPresent());
	}

	@Test
	void startListsTheSavedTasks() throws Exception {
		save(1700000000001L, "5004");
		startProgram();

		assertEquals(1, table().getItems().size());
		TaskTS row = table().getItems().get(0);
		assertEquals(1700000000001L, row.getId());
		// The row shows only the file name of the saved path, the days in display format, repeat
		// code 3 as Monthly and the stopped flag as a Stopping button.
		for (String cell : new String[] { "news.ts", "127.0.0.1", "5004", "2000",
				START_DAY.format(DateUtils.getFormatLocalDate()), END_DAY.format(DateUtils.getFormatLocalDate()),
				"08:15", "09:45", "Monthly", "Stopping" }) {
			// Scoped to table rows so a match elsewhere in the window does not count; the cell
			// text is the failure message.
			assertTrue(robot.lookup(".table-row-cell").lookup(cell).tryQuery().isPresent(), cell);
		}
	}

	@Test
	void deleteRemovesTheRowAndItsFile() throws Exception {
		save(1700000000002L, "5004");
		startProgram();

		openContextMenu("news.ts");
		robot.clickOn("Delete");
		WaitForAsyncUtils.waitForFxEvents();

		assertTrue(table().getItems().isEmpty());
		assertEquals(0, savedNames().length);
	}

	@Test
	void theStatusButtonOfARowStartsAndStopsTheTask() throws Exception {
		save(1700000000003L, "5004");
		startProgram();
		JFXButton status = robot.lookup("Stopping").queryAs(JFXButton.class);

		// The first click shows Starting and sets the row's started flag; the second is checked
		// only after pending FX events run.
		robot.clickOn(status);
		assertEquals("Starting", status.getText());
		assertTrue(table().getItems().get(0).isStart());
		robot.clickOn(status);
		WaitForAsyncUtils.waitForFxEvents();
		assertEquals("Stopping", status.getText());
	}

	/** Fills every field of the open dialog with a valid task on the 127.0.0.1 interface. */
	private void fillDialog() {
		robot.clickOn("#tfFileTSPath").write("/media/sport.ts");
		robot.clickOn("#tfMulticastIP").write("127.0.0.1");
		robot.clickOn("#tfMulticastPort").write("6000");
		robot.clickOn("#tfBandwidth").write("3000");
		// Interfaces are listed by InetAddress.toString(), which puts a slash before the literal
		// when no host name is set.
		robot.clickOn("#jfxCBNetworkInterface").clickOn("/127.0.0.1");
		// The pickers are set directly, on the FX thread, rather than typed into, so the values do
		// not depend on the pickers' text format.
		robot.interact(() -> {
			picker("#jfxDPStartDay").setValue(LocalDate.of(2026, 5, 1));
			picker("#jfxDPEndDay").setValue(LocalDate.of(2026, 5, 31));
			time("#jfxTPRepeatTimeStart").setValue(LocalTime.of(20, 0));
			time("#jfxTPRepeatTimeEnd").setValue(LocalTime.of(21, 30));
		});
		robot.clickOn("Daily");
	}

	private JFXDatePicker picker(String id) {
		return robot.lookup(id).queryAs(JFXDatePicker.class);
	}

	private JFXTimePicker time(String id) {
		return robot.lookup(id).queryAs(JFXTimePicker.class);
	}

	private JFXTextField field(String id) {
		return robot.lookup(id).queryAs(JFXTextField.class);
	}

	/** Submits the dialog and returns the error alert's text, closing the alert. */
	private String submitRefused() {
		robot.clickOn("#addTask");
		// The error alert is found by its style class; clicking OK closes it so a later submit can
		// raise a fresh one.
		DialogPane alert = robot.lookup(".dialog-pane").queryAs(DialogPane.class);
		String text = alert.getContentText();
		robot.clickOn("OK");
		return text;
	}

	@Test
	void addSavesTheTaskAndShowsItsRow() throws Exception {
		startProgram();
		robot.clickOn("#btnAddTask");
		fillDialog();
		robot.clickOn("#addTask");
		WaitForAsyncUtils.waitForFxEvents();

		String[] names = savedNames();
		assertEquals(1, names.length);
		// The file name without .txt is the new task's id; the saved days are in ISO form and the
		// Daily choice is stored as 1.
		long id = Long.parseLong(names[0].replace(".txt", ""));
		assertEquals(Arrays.asList("/media/sport.ts", "127.0.0.1", "6000", "3000", "2026-05-01", "2026-05-31",
				"20:00", "21:30", "127.0.0.1", "1", "0"), savedLines(id));
		assertEquals(1, table().getItems().size());
		assertEquals(id, table().getItems().get(0).getId());
		assertTrue(robot.lookup(".table-row-cell").lookup("sport.ts").tryQuery().isPresent());
		assertFalse(robot.lookup("#apTaskTSFile").tryQuery().isPresent());
	}

	@Test
	void anEmptyMulticastIpIsNamedAndNothingIsSaved() throws Exception {
		startProgram();
		robot.clickOn("#btnAddTask");
		fillDialog();
		// Only the IP is left wrong, so the message names that one field and ends with a newline.
		robot.interact(() -> field("#tfMulticastIP").clear());

		assertEquals("Multicast IP is Empty\n", submitRefused());
		assertEquals(0, savedNames().length);
		assertTrue(table().getItems().isEmpty());
	}

	@Test
	void editReplacesTheSavedFileAndTheRowInItsPlace() throws Exception {
		save(1700000000004L, "5004");
		save(1700000000005L, "5005");
		startProgram();
		TaskTS second = table().getItems().get(1);

		// Double-clicking the row's port text opens the dialog in edit mode, filled from the
		// second saved task, whose repeat code 3 selects Monthly.
		robot.doubleClickOn(second.getMulticastPort());
		assertEquals("Edit", robot.lookup("#addTask").queryButton().getText());
		assertEquals(second.getMulticastPort(), field("#tfMulticastPort").getText());
		assertEquals(START_DAY, picker("#jfxDPStartDay").getValue());
		assertEquals(LocalTime.of(9, 45), time("#jfxTPRepeatTimeEnd").getValue());
		assertTrue(robot.lookup("#rbMonthly").queryAs(RadioButton.class).isSelected());
		robot.interact(() -> field("#tfMulticastPort").setText("7000"));
		robot.clickOn("#addTask");
		WaitForAsyncUtils.waitForFxEvents();

		assertEquals(2, table().getItems().size());
		TaskTS edited = table().getItems().get(1);
		assertEquals("7000", edited.getMulticastPort());
		// The old file is removed while the edited row keeps index 1 and its file holds the new
		// port on its third line; two files in all means no copy is left behind.
		assertFalse(new File(FileUtil.LOCALDIR + second.getId() + ".txt").exists());
		assertEquals("7000", savedLines(edited.getId()).get(2));
		assertEquals(2, savedNames().length);
	}

	@Test
	void portAndBandwidthTakeOnlyDigits() throws Exception {
		startProgram();
		robot.clickOn("#btnAddTask");
		robot.clickOn("#tfMulticastPort").write("12a3");
		robot.clickOn("#tfBandwidth").write("9x9");
		assertEquals("123", field("#tfMulticastPort").getText());
		assertEquals("99", field("#tfBandwidth").getText());
	}

	@Test
	void theDialogRefusesABadScheduleOrNoRepeat() throws Exception {
		startProgram();
		robot.clickOn("#btnAddTask");
		fillDialog();

		// The three refusals are checked in turn on one open dialog, each time putting the last
		// fault right first; an end day equal to the start day is refused, so it must come
		// strictly later.
		robot.interact(() -> picker("#jfxDPEndDay").setValue(LocalDate.of(2026, 5, 1)));
		assertEquals("Select End Day after Start Day\n", submitRefused());
		robot.interact(() -> {
			picker("#jfxDPEndDay").setValue(LocalDate.of(2026, 5, 31));
			time("#jfxTPRepeatTimeEnd").setValue(LocalTime.of(19, 0));
		});
		assertEquals("Select End Time after Start Time\n", submitRefused());
		// Clearing the toggle group's selection leaves no repeat choice, which the dialog names
		// last.
		robot.interact(() -> {
			time("#jfxTPRepeatTimeEnd").setValue(LocalTime.of(21, 30));
			((RadioButton) robot.lookup("#rbDaily").query()).getToggleGroup().selectToggle(null);
		});
		assertEquals("Select repeat (Daily, Weekly, Monthly)\n", submitRefused());
		assertEquals(0, savedNames().length);
	}
}
