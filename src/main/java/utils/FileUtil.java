/*
 * Saves and loads a task as a text file named by its id in the config folder under the working
 * directory. writeToFile writes eleven values, one per line, and readFromFile reads them back in
 * exactly that order, so both must change together. Both create the folder first if it does not
 * exist.
 */
package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import pojo.TaskTS;

public class FileUtil {

	public static final String LOCALDIR = System.getProperty("user.dir") + "/config/";

	public static void writeToFile(long id, TaskTS task) {
		File dir = new File(LOCALDIR);
		if (!dir.exists()) {
			createDirLocal(dir);
		}
		// When the task's id differs from the id passed in, the file under the old id is deleted
		// so that only the file for the new id remains.
		if (id != task.getId()) {
			deleteFIle(id);
		}

		// The file is overwritten, so saving again under the same id replaces its lines.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(LOCALDIR + task.getId() + ".txt", false))) {

			bw.write(task.getPathTSFile());
			bw.newLine();
			bw.write(task.getMulticastIP());
			bw.newLine();
			bw.write(task.getMulticastPort());
			bw.newLine();
			bw.write(task.getBandwidth());
			bw.newLine();
			bw.write(task.getStartDay().getValue().toString());
			bw.newLine();
			bw.write(task.getEndDay().getValue().toString());
			bw.newLine();
			bw.write(task.getTimeStartString());
			bw.newLine();
			bw.write(task.getTimeEndString());
			bw.newLine();
			bw.write(task.getInetSelected().getHostAddress());
			bw.newLine();
			bw.write(task.getFlagRepeat() + "");
			bw.newLine();
			// The running state is stored as 1 or 0, which matches the check in readFromFile.
			bw.write((task.isStart() ? 1 : 0) + "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static TaskTS readFromFile(long id) {
		TaskTS task = new TaskTS();
		task.setId(id);
		File dir = new File(LOCALDIR);
		if (!dir.exists()) {
			createDirLocal(dir);
		}
		// If the file cannot be opened or read, the error is printed and the task is returned with
		// only its id and any fields set before the failure.
		try (BufferedReader br = new BufferedReader(new FileReader(new File(LOCALDIR + id + ".txt")))) {
			task.setPathTSFile(br.readLine().toString());
			task.setMulticastIP(br.readLine().toString());
			task.setMulticastPort(br.readLine().toString());
			task.setBandwidth(br.readLine().toString());
			task.setStartDayString(br.readLine().toString());
			task.setEndDayString(br.readLine().toString());
			task.setTimeStartString(br.readLine().toString());
			task.setTimeEndString(br.readLine().toString());
			task.setInetSelected(InetAddress.getByName(br.readLine().toString()));
			task.setFlagRepeat(Integer.parseInt(br.readLine().toString()));
			int isRun = Integer.parseInt(br.readLine().toString());
			if(isRun == 1){
				task.start();
			}else{
				task.stop();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * create directory in local
	 */
	public static void createDirLocal(File dir) {
		System.out.println("creating directory: " + dir.getName());
		boolean result = false;

		try {
			// mkdir creates only the last folder, so the working directory must already exist.
			// result becomes true whenever no SecurityException is thrown.
			dir.mkdir();
			result = true;
		} catch (SecurityException se) {
		}
		if (result) {
			System.out.println("DIR created");
		}
	}

	public static void deleteFIle(long id) {
		String fileName = FileUtil.LOCALDIR + id + ".txt";
		Path path = Paths.get(fileName);
		// A missing file and other I/O failures are printed to standard error instead of being
		// thrown.
		try {
			Files.delete(path);
			System.out.format("%s: config delete%n", path);
		} catch (NoSuchFileException x) {
			System.err.format("%s: no such file or directory%n", path);
		} catch (DirectoryNotEmptyException x) {
			System.err.format("%s not empty%n", path);
		} catch (IOException x) {
			System.err.println(x);
		}
	}

}
