/*
 * Shows saved tasks in a table and lets the user add, edit and delete them. At start it rebuilds
 * the list from the files in the local save folder and binds each column to a TaskTS property.
 * Every non-empty row gets a context menu and double-click editing. Adding and editing both open
 * the task dialog, which calls back into updateTableView with the result; deleting stops each task
 * and removes its file. The three repeat constants are shared with the dialog, where 0 means no
 * repeat chosen.
 */
package application;

import com.jfoenix.controls.JFXButton;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;

import pojo.TaskTS;

import utils.FileUtil;
import utils.PlaceHolderUtil;

public class TaskTSFileListController implements Initializable {

	/**
	 * Repeat flags stored in TaskTS; kept nonzero because the dialog uses 0 for no selection.
	 */
	public final static int DAILY_CHECK = 1;
	public final static int WEEKLY_CHECK = 2;
	public final static int MONTHLY_CHECK = 3;

	@FXML
	private TableView<TaskTS> tvTask;

	@FXML
	private TableColumn<TaskTS, String> tcPathTSFile, tcMulticastIP, tcMulticastPort, tcBandwidth, tcStartDay,
			tcEndDay, tcTimeStart, tcTimeEnd, tcFlagRepeat, tcIsStart;

	@FXML
	private JFXButton btnAddTask;

	private ObservableList<TaskTS> listTaskTS;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		initListTask();

		btnAddTask.setOnAction(event -> {
			openTaskTSFileController(false, new TaskTS());
		});
	}

	public void initListTask() {
		listTaskTS = FXCollections.observableArrayList();
		getListTaskInForderSave();
		tvTask.setItems(listTaskTS);
		// PropertyValueFactory looks up each named property or getter on TaskTS, so "startDayStr"
		// reads getStartDayStr(); a name with no match leaves that column's cells empty.
		tcPathTSFile.setCellValueFactory(new PropertyValueFactory<>("pathTSFileLabel"));

		tcMulticastIP.setCellValueFactory(new PropertyValueFactory<>("multicastIP"));

		tcMulticastPort.setCellValueFactory(new PropertyValueFactory<>("multicastPort"));

		tcBandwidth.setCellValueFactory(new PropertyValueFactory<>("bandwidth"));

		tcStartDay.setCellValueFactory(new PropertyValueFactory<>("startDayStr"));

		tcEndDay.setCellValueFactory(new PropertyValueFactory<>("endDayStr"));

		tcTimeStart.setCellValueFactory(new PropertyValueFactory<>("timeStartStr"));

		tcTimeEnd.setCellValueFactory(new PropertyValueFactory<>("timeEndStr"));

		tcFlagRepeat.setCellValueFactory(new PropertyValueFactory<>("flagRepeatStr"));

		tcIsStart.setCellValueFactory(new PropertyValueFactory<>("btnStatus"));

		tvTask.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

		// Event on Row in TableView
		tvTask.setRowFactory((table) -> {
			TableRow<TaskTS> row = new TableRow<>();
			ContextMenu contextMenu = new ContextMenu();

			MenuItem edit = createContextMenuItem("Edit");
			MenuItem delete = createContextMenuItem("Delete");
			// Live view of the selection, read when Delete is clicked rather than when the row is
			// built.
			ObservableList<TaskTS> selectedTasks = tvTask.getSelectionModel().getSelectedItems();

			edit.setOnAction((event) -> {
				editSelectedTasks(tvTask.getSelectionModel().getSelectedItem());
			});

			delete.setOnAction((event) -> {
				deleteSelectedTasks(selectedTasks);
			});

			contextMenu.getItems().addAll(edit, delete);

			// Empty rows get no menu, so Edit and Delete appear only on rows holding a task.
			row.contextMenuProperty()
					.bind(Bindings.when(row.emptyProperty()).then((ContextMenu) null).otherwise(contextMenu));
			row.setOnMouseClicked(event -> {
				onDoubleClickTask(event, row);
			});
			return row;
		});
		tvTask.setPlaceholder(PlaceHolderUtil.createPlaceHolder());
	}

	/**
	 * Uses a Label graphic instead of plain text so the item gets a 200-pixel preferred width,
	 * wrapping and left padding.
	 */
	public MenuItem createContextMenuItem(String name) {
		MenuItem menuItem = new MenuItem();
		Label lblName = new Label(name);
		lblName.setPrefWidth(200);
		lblName.setWrapText(true);
		lblName.setPadding(new Insets(0, 0, 0, 15));
		menuItem.setGraphic(lblName);
		return menuItem;
	}

	private void editSelectedTasks(TaskTS selectedTask) {
		openTaskTSFileController(true, selectedTask);
	}

	/**
	 * Loads a fresh dialog each time, modal to the primary stage. setEdit runs before
	 * setTaskTSListController so the dialog can preselect the task's network interface. If loading
	 * fails, the trace is printed and no window opens.
	 */
	private void openTaskTSFileController(boolean isEdit, TaskTS task) {
		try {
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(this.getClass().getResource("/view/TaskTSFile.fxml"));
			loader.load();
			TaskTSFileController taskTSController = loader.getController();
			Parent root = loader.getRoot();
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.setResizable(false);
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(MainRunApplication.getPrimaryStage());
			if (isEdit) {
				stage.setTitle("Edit Task");
				taskTSController.setEdit(isEdit, task);
			} else {
				stage.setTitle("Add Task");
			}
			taskTSController.setTaskTSListController(this, stage);
			stage.show();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void deleteSelectedTasks(ObservableList<TaskTS> selectedTasks) {
		// The selection list is live and empties once its items leave the table
		List<TaskTS> tasksToDelete = new ArrayList<>(selectedTasks);
		// Rows leave the table before each task is stopped and its saved file deleted by id.
		listTaskTS.removeAll(tasksToDelete);
		for (TaskTS task : tasksToDelete) {
			task.stop();
			FileUtil.deleteFIle(task.getId());
		}
	}

	private void onDoubleClickTask(MouseEvent e, TableRow<TaskTS> row) {
		// Acts only on a primary-button double click on a row holding a task.
		if (e.getClickCount() == 2 && !row.isEmpty() && e.getButton() == MouseButton.PRIMARY) {
			if (row.getItem() != null) {
				editSelectedTasks(row.getItem());
			}
		}
	}

	/**
	 * Rebuilds the list from every regular file in the save folder, creating the folder if it is
	 * missing; subfolders are skipped. The id is the file name minus its last four characters, so
	 * the digits 12345 plus a four-character suffix load id 12345. A remainder that is not a
	 * number throws NumberFormatException.
	 */
	public void getListTaskInForderSave() {
		listTaskTS.clear();
		File folder = new File(FileUtil.LOCALDIR);

		if (!folder.exists()) {
			FileUtil.createDirLocal(folder);
		}

		File[] listOfFiles = folder.listFiles();
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				TaskTS task = FileUtil
						.readFromFile(Long.parseLong(listOfFiles[i].getName().substring(0, listOfFiles[i].getName().length() - 4)));
				listTaskTS.add(task);
			}
		}
		System.out.println(listTaskTS.size());
	}

	/**
	 * Replaces the row whose task has oldID, or appends when none has it; refresh makes the table
	 * redraw its cells from the current task values.
	 */
	public void updateTableView(long oldID, TaskTS task) {
		System.out.println("Update TableView");
		int index = getIndexListById(oldID);

		if (index == -1) {
			listTaskTS.add(task);
		} else {
			listTaskTS.set(index, task);
		}
		tvTask.refresh();
	}

	public int getIndexListById(long oldID) {
		int index = -1;
		// The loop does not stop at a match, so with duplicate ids the last index is returned.
		for (int i = 0; i < listTaskTS.size(); i++) {
			TaskTS taskTS = listTaskTS.get(i);
			if (taskTS.getId() == oldID) {
				index = i;
			}
		}
		return index;
	}

}
