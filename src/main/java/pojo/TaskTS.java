/*
 * Holds one scheduled multicast job: a file path, a multicast address and port, a bandwidth, a
 * date range, daily start and end times, and a repeat flag. It also keeps display strings, a
 * file-name label and a toggle button for showing the job in a UI. start() runs tick() on a daemon
 * timer once a minute. tick() stops the job once the end day has passed. On the computed run day
 * it starts a new StreamerTest at the start time and stops it at the end time. The cached strings
 * change only through the setters and the full constructor.
 */
package pojo;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.io.File;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import streaming.mpegts.StreamerTest;

import utils.DateUtils;

public class TaskTS {

    private long id;
    private String pathTSFile;
    private String multicastIP;
    private String multicastPort;
    private String bandwidth;
    private JFXDatePicker startDay;
    private JFXDatePicker endDay;
    private JFXTimePicker timeStart;
    private JFXTimePicker timeEnd;
    /**
     * 1, 2 and 3 map to Daily, Weekly and Monthly; any other value gives an empty display string.
     */
    private int flagRepeat;
    /**
     * True between start() and stop(); it decides the button's text and what a click does.
     */
    private boolean isStart;
    private Timer newTimer;
    /**
     * The stream currently or last started; it is kept so it can be stopped before a replacement
     * starts and at the end time. It is null until the first start time is reached.
     */
    private StreamerTest streamerTest;

    private InetAddress inetSelected;

    private Label pathTSFileLabel;
    /**
     * Cached display copies of the picker values, refreshed by the setters below; the no-arg
     * constructor leaves them null.
     */
    private String startDayStr;
    private String endDayStr;
    private String timeStartStr;
    private String timeEndStr;
    private String flagRepeatStr;
    private JFXButton btnStatus;

    /**
     * Leaves the pickers without values, and leaves the label, the cached strings and the button
     * null.
     */
    public TaskTS() {
        this.pathTSFile = "";
        this.multicastIP = "";
        this.multicastPort = "";
        this.bandwidth = "";
        this.startDay = new JFXDatePicker();
        this.endDay = new JFXDatePicker();
        this.timeStart = new JFXTimePicker();
        this.timeEnd = new JFXTimePicker();
        this.flagRepeat = 0;
        this.isStart = false;
        // A daemon timer does not keep the JVM alive; this one is never scheduled, because start()
        // replaces it.
        this.newTimer = new Timer(true);
    }

    /**
     * Each picker must already hold a value, since the cached strings are formatted from
     * getValue() right here.
     */
    public TaskTS(long id, String pathTSFile, String multicastIP, String multicastPort, String bandwidth,
                  JFXDatePicker startDay, JFXDatePicker endDay, JFXTimePicker timeStart, JFXTimePicker timeEnd,
                  InetAddress inet, int flagRepeat) {
        this.id = id;
        this.pathTSFile = pathTSFile;
        this.multicastIP = multicastIP;
        this.multicastPort = multicastPort;
        this.bandwidth = bandwidth;
        this.startDay = startDay;
        this.endDay = endDay;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.inetSelected = inet;
        this.flagRepeat = flagRepeat;

        this.pathTSFileLabel = new Label();
        this.pathTSFileLabel.setText(getNameTSFile());
        this.pathTSFileLabel.setTooltip(new Tooltip(getPathTSFile()));
        this.startDayStr = getStartDayString();
        this.endDayStr = getEndDayString();
        this.timeStartStr = getTimeStartString();
        this.timeEndStr = getTimeEndString();
        this.flagRepeatStr = getFlagRepeatString();

        // isStart is still false, so the button is created with the text "Stopping".
        setBtnStatus(isStart());
        this.newTimer = new Timer(true);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns only the last path element, e.g. "/videos/clip.ts" gives "clip.ts".
     */
    public String getNameTSFile() {
        File file = new File(getPathTSFile());
        return file.getName();
    }

    public String getPathTSFile() {
        return pathTSFile;
    }

    /**
     * A new Label replaces the old one, so code still holding the old label keeps showing the old
     * name.
     */
    public void setPathTSFile(String pathTSFile) {
        this.pathTSFile = pathTSFile;
        Label pathTS = new Label();
        pathTS.setText(getNameTSFile());
        pathTS.setTooltip(new Tooltip(getPathTSFile()));
        this.setPathTSFileLabel(pathTS);
    }

    public String getMulticastIP() {
        return multicastIP;
    }

    public void setMulticastIP(String multicastIP) {
        this.multicastIP = multicastIP;
    }

    public String getMulticastPort() {
        return multicastPort;
    }

    public void setMulticastPort(String multicastPort) {
        this.multicastPort = multicastPort;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public JFXDatePicker getStartDay() {
        return startDay;
    }

    public void setStartDay(JFXDatePicker startDay) {
        this.startDay = startDay;
        this.setStartDayStr(getStartDayString());
    }

    public String getStartDayString() {
        return startDay.getValue().format(DateUtils.getFormatLocalDate());
    }

    /**
     * Expects ISO yyyy-MM-dd text, and throws DateTimeParseException otherwise; it writes into the
     * existing picker rather than replacing it.
     */
    public void setStartDayString(String startDay) {
        this.startDay.setValue(LocalDate.parse(startDay));
        this.setStartDayStr(getStartDayString());
    }

    public JFXDatePicker getEndDay() {
        return endDay;
    }

    public void setEndDay(JFXDatePicker endDay) {
        this.endDay = endDay;
        this.setEndDayStr(getEndDayString());
    }

    public String getEndDayString() {
        return endDay.getValue().format(DateUtils.getFormatLocalDate());
    }

    public void setEndDayString(String endDay) {
        this.endDay.setValue(LocalDate.parse(endDay));
        this.setEndDayStr(getEndDayString());
    }

    public JFXTimePicker getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(JFXTimePicker timeStart) {
        this.timeStart = timeStart;
        this.setTimeStartStr(getTimeStartString());
    }

    /**
     * LocalTime.toString gives HH:mm when seconds and nanos are zero, and a longer form otherwise.
     */
    public String getTimeStartString() {
        return timeStart.getValue().toString();
    }

    /**
     * Accepts ISO text such as HH:mm or HH:mm:ss.
     */
    public void setTimeStartString(String timeStart) {
        this.timeStart.setValue(LocalTime.parse(timeStart));
        this.setTimeStartStr(getTimeStartString());
    }

    public JFXTimePicker getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(JFXTimePicker timeEnd) {
        this.timeEnd = timeEnd;
        this.setTimeEndStr(getTimeEndString());
    }

    public String getTimeEndString() {
        return timeEnd.getValue().toString();
    }

    public void setTimeEndString(String timeEnd) {
        this.timeEnd.setValue(LocalTime.parse(timeEnd));
        this.setTimeEndStr(getTimeEndString());
    }

    public int getFlagRepeat() {
        return flagRepeat;
    }

    public void setFlagRepeat(int flagRepeat) {
        this.flagRepeat = flagRepeat;
        this.setFlagRepeatStr(getFlagRepeatString());
    }

    public String getFlagRepeatString() {
        String repeat = "";
        switch (this.getFlagRepeat()) {
            case 1:
                repeat = "Daily";
                break;
            case 2:
                repeat = "Weekly";
                break;
            case 3:
                repeat = "Monthly";
                break;
        }
        return repeat;
    }

    public InetAddress getInetSelected() {
        return inetSelected;
    }

    public void setInetSelected(InetAddress inetSelected) {
        this.inetSelected = inetSelected;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * A cancelled Timer cannot be reused, so each start builds a new one; the first tick runs
     * immediately, then every 60000 ms.
     */
    public void start() {
        this.isStart = true;
        this.newTimer = new Timer(true);
        // Check the schedule once a minute
        this.newTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Timer task started at:" + new Date());
                tick();
                System.out.println("Timer task finished at:" + new Date());
            }
        }, 0, 60000L);
        setBtnStatus(isStart);
    }

    /**
     * Stops any running stream before cancelling the timer, so a stream does not outlive the job.
     */
    public void stop() {
        if (streamerTest != null)
            streamerTest.stopStream();
        this.isStart = false;
        // cancel lets a tick already running finish but prevents further runs; this holds even
        // when stop() is called from inside tick().
        this.newTimer.cancel();
        System.out.println("Timer Stop:" + new Date());
        setBtnStatus(isStart);
    }

    /**
     * Called on the timer thread. The run day comes from DateUtils.getDateNext applied to the
     * start day and the repeat flag. Start and end actions fire only on that day and only when the
     * current time exactly equals the picker time.
     */
    public void tick() {
        LocalDate currentDate = DateUtils.getDateCurrent();
        LocalTime currentTime = DateUtils.getTimeCurrent();
        LocalDate nextDate = DateUtils.getDateNext(this.getStartDay().getValue(), this.getFlagRepeat());

        // Ends the job when today is past the end day or the next run day would be.
        if (currentDate.isAfter(this.getEndDay().getValue()) || nextDate.isAfter(this.getEndDay().getValue())) {
            this.stop();
        } else if (currentDate.isEqual(nextDate)) {
            if (currentTime.equals(this.getTimeStart().getValue())) {
                System.out.println("Check Timer Start");
                // Stops the previous stream first so two streams never run for this job at once.
                if (streamerTest != null)
                    streamerTest.stopStream();
                try {
                    // A non-numeric port makes parseInt throw; the exception is printed and
                    // streamerTest keeps its previous, already stopped reference.
                    streamerTest = new StreamerTest(this.getMulticastIP(), Integer.parseInt(this.getMulticastPort()),
                            this.getInetSelected(), this.getBandwidth(), this.getPathTSFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked separately from the start time, so if start and end times are equal the
            // stream starts and is stopped on the same tick.
            if (currentTime.equals(this.getTimeEnd().getValue())) {
                System.out.println("Check Timer End");
                if (streamerTest != null)
                    streamerTest.stopStream();
            }
        }
    }

    public Label getPathTSFileLabel() {
        return pathTSFileLabel;
    }

    public void setPathTSFileLabel(Label pathTSFileLabel) {
        this.pathTSFileLabel = pathTSFileLabel;
    }

    public String getStartDayStr() {
        return startDayStr;
    }

    public void setStartDayStr(String startDayStr) {
        this.startDayStr = startDayStr;
    }

    public String getEndDayStr() {
        return endDayStr;
    }

    public void setEndDayStr(String endDayStr) {
        this.endDayStr = endDayStr;
    }

    public String getTimeStartStr() {
        return timeStartStr;
    }

    public void setTimeStartStr(String timeStartStr) {
        this.timeStartStr = timeStartStr;
    }

    public String getTimeEndStr() {
        return timeEndStr;
    }

    public void setTimeEndStr(String timeEndStr) {
        this.timeEndStr = timeEndStr;
    }

    public String getFlagRepeatStr() {
        return flagRepeatStr;
    }

    public void setFlagRepeatStr(String flagRepeatStr) {
        this.flagRepeatStr = flagRepeatStr;
    }

    public JFXButton getBtnStatus() {
        return btnStatus;
    }

    /**
     * The first call creates the button and wires its click to btnStatusAction; later calls only
     * change its text.
     */
    public void setBtnStatus(boolean isStart) {
        if (btnStatus == null) {
            btnStatus = new JFXButton();
            if (isStart)
                btnStatus.setText("Starting");
            else
                btnStatus.setText("Stopping");
            btnStatus.setOnAction(event ->
                    btnStatusAction()
            );
        } else {
            if (isStart) {
                getBtnStatus().setText("Starting");
            } else {
                // stop() may run on the timer thread
                Platform.runLater(() -> {
                    getBtnStatus().setText("Stopping");
                });
            }
        }
    }

    /**
     * Clicking toggles the job: a running job is stopped, a stopped one is started.
     */
    private void btnStatusAction() {
        if (isStart) {
            this.stop();
        } else {
            this.start();
        }
    }
}
