/*
 * Writes timestamped log entries to text files in one directory on a single background thread, so
 * file work never runs on the caller. Each file name starts with the current day, and a new file
 * is started when an entry would push the open one past maxFileSize or when the day changes. The
 * oldest .log file is removed once maxFileCount are present, and zipLogs packs the directory into
 * one archive. The writer, its size count and fileDate are set by createLogFile, which runs from
 * the constructor and afterwards only on the executor thread.
 */
package com.dradaria.infra.logging;

import android.util.Log;

import com.dradaria.infra.files.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFileWriter {

    private static final String TAG = "a";
    private static final String ZIP_SUFFIX = "_log.zip";
    private static List<String> tagFilters = new ArrayList<>(); // allow all by default
    /**
     * Gives each file's name prefix, so all files of one day share it and can be found again with
     * startsWith.
     */
    private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
    private static SimpleDateFormat entryDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    private ExecutorService executor;
    private BufferedWriter writer;
    /**
     * Length of the open file plus the characters of each entry written since; this is what is
     * compared with maxFileSize.
     */
    private long bytesWritten;
    private Calendar fileDate;
    private int maxFileSize;
    private int maxFileCount;
    private String logDir;
    private String zipPath;

    /**
     * Files go to logDir; zipLogs writes zipPath. Today's file is opened here, so entries are
     * written from the first one on.
     */
    public LogFileWriter(String logDir, String zipPath, int maxFileSize, int maxFileCount) {
        this.logDir = logDir;
        this.zipPath = zipPath;
        this.maxFileSize = maxFileSize;
        this.maxFileCount = maxFileCount;
        // A single thread keeps entries in order and means a rotation never overlaps a write.
        this.executor = Executors.newSingleThreadExecutor();
        createLogFile();
    }

    private void openWriter(File logFile) {
        try {
            this.writer = new BufferedWriter(new FileWriter(logFile, true));
            // Seeded from the existing length because the file is opened for append and may
            // already hold earlier entries.
            this.bytesWritten = logFile.length();
        } catch (IOException e) {
            Log.e(TAG, "Failed to create file writer", e);
        }
    }

    private boolean needsRotation(String entry) {
        Calendar currentDate = Calendar.getInstance();
        // Example: with maxFileSize 1000 and bytesWritten 990, a 20-character entry gives 1010 >
        // 1000, so it goes to a new file; comparing year and day of year also rotates when the day
        // changes.
        return (bytesWritten + entry.length()) > maxFileSize ||
                fileDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR) ||
                fileDate.get(Calendar.DAY_OF_YEAR) != currentDate.get(Calendar.DAY_OF_YEAR);
    }

    private void removeOldFiles() {
        File[] files = new File(logDir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });
        if (files == null) return;

        // Removes at most one file per call, the first in FileUtils.sort order; with maxFileCount
        // 5 and five .log files present, one is deleted before the next file is made.
        if (files.length >= maxFileCount) {
            FileUtils.sort(files);
            files[0].delete();
        }
    }

    private void createLogFile() {
        File dir = FileUtils.createDirectory(logDir);
        if (dir == null) {
            Log.e(TAG, "Failed to create log directory");
            return;
        }

        removeOldFiles();

        fileDate = Calendar.getInstance();
        final String datePrefix = fileDateFormat.format(fileDate.getTime());
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(datePrefix);
            }
        });

        File logFile;
        // Today's files exist: keep appending to the last one in sort order unless it is already
        // over the size limit.
        if (files != null && files.length > 0) {
            FileUtils.sort(files);
            logFile = files[files.length - 1];
            if (logFile.length() > maxFileSize) {
                // Once older files were pruned the count can name a file still there: count on.
                int count = files.length;
                do {
                    // Example: with prefix.log and prefix_1.log present and the last one full,
                    // count starts at 2 and yields prefix_2.log.
                    logFile = new File(dir + File.separator + datePrefix + "_" + count++ + ".log");
                } while (logFile.exists());
            }
        } else {
            // The first file of the day gets no numeric suffix.
            logFile = new File(dir + File.separator + datePrefix + ".log");
        }

        if (!logFile.exists()) {
            try {
                boolean created = logFile.createNewFile();
                if (!created) {
                    Log.e(TAG, String.format("New log file %s was not created", logFile.getName()));
                    // Returning here leaves writer unset, and writeEntry then drops entries at its
                    // null check.
                    return;
                }
            } catch (IOException e) {
                // After an exception the file is still passed to openWriter, which opens it or
                // logs its own failure.
                Log.e(TAG, String.format("Failed to create new log file %s", logFile.getName()), e);
            }
        }

        openWriter(logFile);
    }

    public File zipLogs() {
        File[] srcFiles = new File(logDir).listFiles();
        // An empty or unreadable directory returns null; every file in the directory is packed,
        // not only .log files.
        if (srcFiles == null || srcFiles.length == 0) return null;

        // An earlier archive is removed first because createNewFile returns false for an existing
        // file, which would make this method return null.
        deleteZip();

        File targetFile = new File(zipPath);
        boolean created;
        try {
            created = targetFile.createNewFile();
        } catch (IOException e) {
            Logger.errorThrowable(TAG, e, "Failed to create zipped log file");
            return null;
        }
        if (!created) return null;

        FileUtils.zip(targetFile.getPath(), srcFiles);
        return targetFile;
    }

    public void writeEntry(final LogLevel level, final String tag, String entryText, Throwable e) {
        if (writer == null) {
            Log.e(TAG, "Can not write to file, no writer");
            return;
        }

        // The filter applies only when the list is non-empty; the writer check above reads the
        // field on the caller thread.
        if (!tagFilters.isEmpty() && !tagFilters.contains(tag)) return;

        // The timestamp is taken on the calling thread, so it records when the entry was logged,
        // not when the executor writes it. The shared format is not thread-safe, so one thread uses
        // it at a time.
        final String time;
        synchronized (entryDateFormat) {
            time = entryDateFormat.format(System.currentTimeMillis());
        }
        // Yields the time, the level in parentheses, the tag, a colon, the text and the
        // throwable's toString (empty when none), ended by CRLF.
        final String entry = String.format(
            "%s (%s) %s: %s %s\r\n",
            time,
            level.toString(),
            tag,
            entryText,
            (e == null) ? "" : e
        );

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (needsRotation(entry)) {
                        // The old writer is closed and cleared before createLogFile, so a failed
                        // open leaves writer null rather than a closed stream.
                        writer.close();
                        writer = null;
                        createLogFile();
                        // No new file could be opened: this entry is lost, as later ones are.
                        if (writer == null) return;
                    }

                    writer.write(entry);
                    // Flushed per entry, so each entry reaches the file as soon as it is written.
                    writer.flush();
                    bytesWritten += entry.length();
                } catch (IOException ex) {
                    Log.e(TAG, "Failed to write to log", ex);
                }
            }
        });
    }

    /**
     * Returns true when no archive exists or it was deleted, false when deletion fails or throws.
     */
    public boolean deleteZip() {
        try {
            File zip = new File(zipPath);
            if (zip.exists()) return zip.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
