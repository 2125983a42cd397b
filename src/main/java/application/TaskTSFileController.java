/*
 * Drives the add/edit task dialog. It restricts and formats the input controls, and in edit mode
 * fills them from an existing task. On submit it checks every field, then either lists all
 * problems in one alert or builds a new task, saves it, hands it to the list controller and
 * closes. When editing, setEdit must run before setTaskTSListController, because the latter
 * selects the network interface using currentTask and stores the stage and list controller that
 * the submit path needs.
 */
package application;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXRadioButton;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTimePicker;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import pojo.TaskTS;

import utils.DateUtils;
import utils.FileUtil;
import utils.NetworkInter;

public class TaskTSFileController implements Initializable {

	@FXML
	private AnchorPane apTaskTSFile;

	@FXML
	private JFXButton btnPathTSFile, addTask;

	@FXML
	private JFXTextField tfFileTSPath, tfMulticastIP, tfMulticastPort, tfBandwidth;

	@FXML
	private JFXDatePicker jfxDPStartDay, jfxDPEndDay;

	@FXML
	private JFXTimePicker jfxTPRepeatTimeStart, jfxTPRepeatTimeEnd;

	@FXML
	private JFXComboBox<InetAddress> jfxCBNetworkInterface;

	@FXML
	private JFXRadioButton rbDaily, rbWeekly, rbMonthly;

	/**
	 * Stage hosting this dialog, used as the file chooser owner and closed after a successful
	 * submit; set only by setTaskTSListController.
	 */
	private Stage stage;
	private TaskTSFileListController taskTSListController;

	/**
	 * True only after setEdit; decides whether submit stops and replaces currentTask or adds a new
	 * task.
	 */
	private boolean isEdit = false;

	/**
	 * Task being edited; null in add mode, which makes showListNetworkInterfaces fall back to the
	 * first address.
	 */
	private TaskTS currentTask;

	private List<InetAddress> listInetNetworkInterfaces;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		listInetNetworkInterfaces = new ArrayList<InetAddress>();
		// Rolls back any edit whose full text is not 0 to 9 digits, so typing "80a" restores "80".
		// An empty field is still allowed, leaving emptiness to the submit check.
		tfMulticastPort.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.matches("\\d{0,9}?")) {
					tfMulticastPort.setText(oldValue);
				}
			}
		});

		jfxDPStartDay.setStyle("-fx-font-size: 2.0em;");
		jfxDPStartDay.setConverter(DateUtils.getConverterDatePicker());
		jfxDPStartDay.setPromptText("dd-MM-yyyy");

		jfxDPEndDay.setStyle("-fx-font-size: 2.0em;");
		jfxDPEndDay.setConverter(DateUtils.getConverterDatePicker());
		jfxDPEndDay.setPromptText("dd-MM-yyyy");

		jfxTPRepeatTimeStart.setStyle("-fx-font-size: 2.0em;");
		jfxTPRepeatTimeEnd.setStyle("-fx-font-size: 2.0em;");
		jfxCBNetworkInterface.setStyle("-fx-font-size: 2.0em;");

		// Same rollback for bandwidth, allowing up to 15 digits.
		tfBandwidth.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.matches("\\d{0,15}?")) {
					tfBandwidth.setText(oldValue);
				}
			}
		});

		// Only a chosen file replaces the path; cancelling the chooser returns null and leaves the
		// field as it was.
		btnPathTSFile.setOnAction((event) -> {
			FileChooser fileChooser = new FileChooser();
			configureFileChooser(fileChooser);
			File file = fileChooser.showOpenDialog(stage);
			if (file != null) {
				tfFileTSPath.setText(file.getAbsolutePath());
			}

		});

		addTask.setOnAction(event -> {
			isFillAll();
		});

	}

	/**
	 * Fills the interface list before storing anything. When editing, call this after setEdit,
	 * otherwise currentTask is still null and the first address is selected instead of the task's
	 * own.
	 */
	public void setTaskTSListController(TaskTSFileListController taskTSListController, Stage stage) {
		showListNetworkInterfaces();
		this.taskTSListController = taskTSListController;
		this.stage = stage;
	}

	/**
	 * Copies the task's values into the controls and renames the submit button. Both time strings
	 * go through LocalTime.parse, so they must be ISO times such as 10:15, or a
	 * DateTimeParseException is thrown. A repeat flag outside 1 to 3 leaves every radio button
	 * unselected.
	 */
	public void setEdit(boolean isEdit, TaskTS task) {
		System.out.println("Edit");
		this.isEdit = isEdit;
		this.currentTask = task;
		tfFileTSPath.setText(this.currentTask.getPathTSFile());
		tfMulticastIP.setText(this.currentTask.getMulticastIP());
		tfMulticastPort.setText(this.currentTask.getMulticastPort());
		tfBandwidth.setText(this.currentTask.getBandwidth());
		jfxDPStartDay.setValue(this.currentTask.getStartDay().getValue());
		jfxDPEndDay.setValue(this.currentTask.getEndDay().getValue());
		jfxTPRepeatTimeStart.setValue(LocalTime.parse(this.currentTask.getTimeStartStr()));
		jfxTPRepeatTimeEnd.setValue(LocalTime.parse(this.currentTask.getTimeEndStr()));
		setRadioButtonCheck(this.currentTask.getFlagRepeat());
		addTask.setText("Edit");
	}

	// Set dialog file choose
	private void configureFileChooser(FileChooser fileChooser) {
		fileChooser.setTitle("Open TS File");
		fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));

		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("TS File", "*.ts"),
				new FileChooser.ExtensionFilter("All File", "*.*"));

	}

	// Check fill all textField,interval DateTime. Check error when submit
	private void isFillAll() {
		boolean isCancel = false;
		String error = "";
		if (!isTextFieldFill(tfFileTSPath)) {
			error += "File TS doesn't exist" + "\n";
			isCancel = true;
		}

		if (!isTextFieldFill(tfMulticastIP)) {
			error += "Multicast IP is Empty" + "\n";
			isCancel = true;
		}
		if (!isTextFieldFill(tfMulticastPort)) {
			error += "Multicast Port is Empty" + "\n";
			isCancel = true;
		}
		if (!isTextFieldFill(tfBandwidth)) {
			error += "Bandwidth is Empty" + "\n";
			isCancel = true;
		}

		if (!isDatePickerFill(jfxDPStartDay)) {
			error += "Start Day is Empty" + "\n";
			isCancel = true;
		}
		if (!isDatePickerFill(jfxDPEndDay)) {
			error += "End Day is Empty" + "\n";
			isCancel = true;
		}

		if (!isValidDateRange(jfxDPStartDay, jfxDPEndDay)) {
			error += "Select End Day after Start Day" + "\n";
			isCancel = true;
		}

		if (!isTimePickerFill(jfxTPRepeatTimeStart)) {
			error += "Repeat Time Start is Empty" + "\n";
			isCancel = true;
		}
		if (!isTimePickerFill(jfxTPRepeatTimeEnd)) {
			error += "Repeat Time End is Empty" + "\n";
			isCancel = true;
		}

		if (!isValidTimeRange(jfxTPRepeatTimeStart, jfxTPRepeatTimeEnd)) {
			error += "Select End Time after Start Time" + "\n";
			isCancel = true;
		}

		if (!isTgRepeatCheck()) {
			error += "Select repeat (Daily, Weekly, Monthly)" + "\n";
			isCancel = true;
		}

		// Alert
		if (isCancel) {
			Alert errorAlert = new Alert(Alert.AlertType.ERROR);
			errorAlert.setTitle("Error!");
			errorAlert.setContentText(error);
			errorAlert.setHeaderText(null);
			errorAlert.showAndWait();
		} else {
			// The new task always gets a fresh id from the clock, while oldId is the key used to
			// write the file and to find the table row. In edit mode it is the edited task's id
			// and that task is stopped first. In add mode it is the new id, so updateTableView
			// appends unless a row already has it.
			TaskTS newTask = getNewTask();
			long oldId = 0;
			if (isEdit) {
				oldId = currentTask.getId();
				currentTask.stop();
			} else {
				oldId = newTask.getId();
			}
			FileUtil.writeToFile(oldId, newTask);
			taskTSListController.updateTableView(oldId, newTask);
			stage.close();
		}

	}

	// TextField Empty
	private boolean isTextFieldFill(JFXTextField jFXTextField) {
		// Only the empty string counts as unfilled; text made of spaces passes.
		if (jFXTextField == null || jFXTextField.getText().equals("")) {
			return false;
		}
		return true;
	}

	// DatePicker Empty
	private boolean isDatePickerFill(JFXDatePicker jFXDatePicker) {
		if (jFXDatePicker == null || jFXDatePicker.getValue() == null) {
			return false;
		}
		return true;
	}

	// DateTime interval
	private boolean isValidDateRange(JFXDatePicker jFXDatePickerStart, JFXDatePicker jFXDatePickerEnd) {
		LocalDate start = jFXDatePickerStart.getValue();
		LocalDate end = jFXDatePickerEnd.getValue();

		if (start == null || end == null) {
			return false;
		}
		// The end must fall strictly after the start, so equal days fail.
		if (!end.isAfter(start)) {
			return false;
		}
		return true;
	}

	// TimePicker Empty
	private boolean isTimePickerFill(JFXTimePicker jFXTimePicker) {
		if (jFXTimePicker == null || jFXTimePicker.getValue() == null) {
			return false;
		}
		return true;
	}

	// Time interval
	private boolean isValidTimeRange(JFXTimePicker jFXTimePickerStart, JFXTimePicker jFXTimePickerEnd) {
		LocalTime start = jFXTimePickerStart.getValue();
		LocalTime end = jFXTimePickerEnd.getValue();

		if (start == null || end == null) {
			return false;
		}
		// Same strict rule for times: 10:00 to 10:00 fails, 10:00 to 10:01 passes, and 23:00 to
		// 01:00 also fails.
		if (!end.isAfter(start)) {
			return false;
		}
		return true;

	}

	// checked toggle group
	private boolean isTgRepeatCheck() {
		if (getRadioButtonCheck() == 0)
			return false;
		return true;
	}

	private void setRadioButtonCheck(int flagRepeat) {
		switch (flagRepeat) {
		case TaskTSFileListController.DAILY_CHECK:
			rbDaily.setSelected(true);
			break;
		case TaskTSFileListController.WEEKLY_CHECK:
			rbWeekly.setSelected(true);
			break;
		case TaskTSFileListController.MONTHLY_CHECK:
			rbMonthly.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in daily, weekly, monthly order and returns the first selected flag; 0 means none,
	 * which isTgRepeatCheck rejects.
	 */
	private int getRadioButtonCheck() {
		if (rbDaily.isSelected()) {
			return TaskTSFileListController.DAILY_CHECK;
		}
		if (rbWeekly.isSelected()) {
			return TaskTSFileListController.WEEKLY_CHECK;
		}
		if (rbMonthly.isSelected()) {
			return TaskTSFileListController.MONTHLY_CHECK;
		}
		return 0;
	}

	/**
	 * Adds every address from NetworkInter to the combo box. It then preselects the edited task's
	 * address if NetworkInter still reports it, otherwise the first one; with no addresses nothing
	 * is selected.
	 */
	private void showListNetworkInterfaces() {
		listInetNetworkInterfaces = NetworkInter.listIPAddresses();
		for (InetAddress inet : listInetNetworkInterfaces) {
			jfxCBNetworkInterface.getItems().add(inet);
		}
		if (listInetNetworkInterfaces.size() > 0) {
			if (currentTask != null && NetworkInter.isInetInterfaceNetworkExist(currentTask.getInetSelected())) {
				jfxCBNetworkInterface.setValue(currentTask.getInetSelected());
			} else {
				jfxCBNetworkInterface.setValue(listInetNetworkInterfaces.get(0));
			}
		}
	}

	private TaskTS getNewTask() {
		// Passes the picker controls themselves, not their values, to the TaskTS constructor; the
		// id is the current time in milliseconds.
		return new TaskTS(System.currentTimeMillis(), tfFileTSPath.getText(), tfMulticastIP.getText(),
				tfMulticastPort.getText(), tfBandwidth.getText(), jfxDPStartDay, jfxDPEndDay, jfxTPRepeatTimeStart,
				jfxTPRepeatTimeEnd, jfxCBNetworkInterface.getValue(), getRadioButtonCheck());
	}
}
