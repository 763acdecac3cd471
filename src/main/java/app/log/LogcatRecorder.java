/*
 * Records this app's logcat output to a timestamped file by running logcat through a shell and
 * filtering it with grep on the app's process id. Before each start and after each stop, it runs
 * ps, parses the table into ProcessRow entries and calls killProcess for each row named logcat.
 * The single instance holds the running shell Process, so startRecording is ignored until
 * stopRecording clears it. Old log files are pruned by sorted filename before a new one is
 * created.
 */
package app.log;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogcatRecorder {
    private static final String TAG = "RDLog:";

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static LogcatRecorder instance = new LogcatRecorder();
    /**
     * Non-null only while recording, and the guard that makes repeated startRecording calls do
     * nothing.
     */
    private Process process = null;

    @SuppressLint("SdCardPath")
    private String logDir="/mnt/sdcard/sampleapp/logs/";

    private LogcatRecorder(){
    }

    /**
     * Runs ps and collects its stdout lines through a StreamReaderThread that drains the stream
     * while waitFor blocks. Any exception is logged and whatever lines were gathered, possibly
     * none, are returned; the process is destroyed in finally either way.
     */
    private List<String> readProcessList() {
        Process p = null;
        List<String> lines = new ArrayList<String>();
        try {
            p = Runtime.getRuntime().exec("ps");
            StreamReaderThread r = new StreamReaderThread(p.getInputStream(), lines);
            r.start();
            p.waitFor();
        } catch (Exception e) {
            RdLog.logException(TAG, e);
        } finally {
            try {
                if (null != p) {
                    p.destroy();
                }
            } catch (Exception e) {
                RdLog.logException(TAG, e);
            }
        }
        return lines;
    }

    public static LogcatRecorder getInstance(){
        return instance;
    }

    private List<ProcessRow> parseProcessTable(List<String> lines) {
        List<ProcessRow> result = new ArrayList<ProcessRow>();

        for ( int i=1; i<lines.size(); ++i ) { //第一行不要
            // Splitting on a single space leaves empty strings wherever spaces repeat; dropping
            // them collapses runs, so "a  b" gives [a, b].
            String[] cols = lines.get(i).split(" ");
            List<String> columns = new ArrayList<String>();
            for ( String col : cols ) {
                if ( !"".equals(col) ) {
                    columns.add ( col );
                }
            }
            // Only rows with exactly nine columns are kept and others are skipped silently; the
            // name comes from the last column and the pid from the second, both as strings.
            if ( 9 == columns.size() ) {
                ProcessRow rw = new ProcessRow();
                rw.user = columns.get(0);
                rw.pid = columns.get(1);
                rw.ppid = columns.get(2);
                rw.name = columns.get(8);
                result.add(rw);
            }
        }

        return result;
    }

    private void killLogcatProcesses() {
        List<String> lines = readProcessList();
        List<ProcessRow> pss = parseProcessTable(lines);

        for ( ProcessRow ps : pss ) {
            // The name is lowercased before comparing, so "LOGCAT" also matches. A pid that is not
            // an integer makes parseInt throw NumberFormatException out of this method.
            if ( ps.name.toLowerCase(Locale.TAIWAN).equals("logcat") ) {
                android.os.Process.killProcess ( Integer.parseInt(ps.pid) );
            }
        }
    }

    /**
     * Keeps at most files entries in dir by deleting the earliest names in sorted order; a missing
     * or unreadable directory makes listFiles return null and nothing happens. Example: 32 files
     * with files=30 gives del=2, deleting sorted positions 0 and 1.
     */
    private void trimOldLogs(File dir, int files) {
        List<String> names = new ArrayList<String>();
        File dirFiles[] = dir.listFiles();
        if ( dirFiles == null ) {
            return;
        }
        for ( int i=0; i<dirFiles.length; ++i ) {
            names.add(dirFiles[i].getName());
        }
        Collections.sort(names); //檔名為時間,因此排序後最早的在前面

        int num = names.size();
        if ( num > files ) {
            int del = num - files;
            for ( int i=0; i<del; ++i ) {
                String delPath = dir.getPath() + "/"+names.get(i);
                (new File(delPath)).delete();
            }
        }

    }


    public void startRecording(String path,String logLevel, boolean rotate) {
        if ( null != process ) {
            return;
        }

        killLogcatProcesses();

        logDir = path+"/logs/";
        String pid = "" + android.os.Process.myPid();
        // The yyyyMMdd_HHmmss pattern makes names sort lexicographically in time order, which
        // trimOldLogs relies on.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN);
        String fileName = sd.format( new Date() );
        File dir = new File(logDir);
        if (!dir.exists()) {
            // mkdir creates only the final directory, so path itself must already exist for the
            // log file to be written.
            dir.mkdir();
        }

        //防止手機SD卡砸碎
        trimOldLogs(dir, 30);

        // Pruning ran before this file exists, so up to 31 files can be present once recording
        // starts.
        String filePath = logDir+fileName+".log";

        try {
            if ( rotate ) {
                // With rotate set, logcat -c clears the log buffer so the new file starts without
                // earlier entries.
                Runtime.getRuntime().exec(new String[] {"logcat", "-c"} );
            }
            // The command runs through sh so that logcat output is piped to grep, which keeps only
            // lines carrying pid and writes them to filePath.
            process = Runtime.getRuntime().exec(
                    new String[] { "sh", "-c", "logcat -v time '*:" + logLevel + "' | grep " + pid + " > '" + filePath + "'" }
            );
        } catch (Exception e) {
            // On failure process stays null, so a later startRecording call can try again.
            RdLog.logException(TAG, e);
        }
    }

    public void stopRecording() {
        // destroy ends the shell child, and the logcat it piped to grep is killed as well; a later
        // call does nothing until recording starts again.
        if ( null != process ) {
            process.destroy();
            process = null;
            killLogcatProcesses();
        }
    }


    class ProcessRow {
        public String user;
        public String pid;
        public String ppid;
        public String name;

        @Override
        public String toString() {
            return "user="+user + " pid="+pid + " ppid="+ppid + " name="+name;
        }
    }

    /**
     * Reads the stream line by line until end of stream, appending each line when the list is
     * non-null; an IOException ends reading and is logged.
     */
    class StreamReaderThread extends Thread {

        InputStream s;
        List<String> lines;

        StreamReaderThread(InputStream s, List<String> lines) {
            this.s = s;
            this.lines = lines;
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(s);
                BufferedReader br = new BufferedReader(isr);
                while (true) {
                    String line;
                    line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    if (lines!=null) lines.add(line);
                }
            } catch (IOException e) {
                RdLog.logException(TAG, e);
            }
        }
    }

}
