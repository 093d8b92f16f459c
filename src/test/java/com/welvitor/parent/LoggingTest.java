/*
 * Checks that the app starts as ParentApp with every service registered, then exercises
 * LogFileWriter's size, count and day rotation, its zipping and its handling of a lost folder, and
 * finally Logger's level filter. Every test writes into a fresh logs folder under the cache
 * directory, with the zip beside that folder. The writer's work lands asynchronously, so results
 * are polled through logs() and read(), which tolerate files vanishing. Two tests reach private
 * writer fields through reflection to fake a day change or to drain its executor.
 */
package com.welvitor.parent;

import android.app.Application;

import com.dradaria.infra.analytics.AnalyticsTracker;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.http.HttpClient;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.LogFileWriter;
import com.dradaria.infra.logging.LogLevel;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.speech.Speaker;
import com.google.gson.Gson;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.cache.DeviceStatusCache;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.view.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 3: the app's start, the rules of LogFileWriter and the level filter of Logger. */
public class LoggingTest extends AppTest {
    /**
     * Builds the daily file names the tests expect; Locale.US keeps the digits ASCII whatever the
     * default locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
    private File dir;
    private File zip;

    @Before
    public void makeDir() {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs");
        dir.mkdirs();
        // The zip sits in the folder's parent, so listing the logs folder never includes it.
        zip = new File(dir.getParent(), "logs.zip");
    }

    private LogFileWriter writer(int maxFileSize, int maxFileCount) {
        // Each test gets its own writer over the same folder and zip, with its own size and count
        // limits.
        return new LogFileWriter(dir.getPath(), zip.getPath(), maxFileSize, maxFileCount);
    }

    /** Writes entries of 57 characters each. */
    private static void write(LogFileWriter writer, int from, int to) {
        for (int i = from; i < to; i++) {
            // The index is padded to two digits, so "entry 08" matches one entry only and every
            // entry has the same length.
            writer.writeEntry(LogLevel.ERROR, "T", String.format("entry %02d of the log", i), null);
        }
    }

    /** The text of a file; "" when it is gone (the writer may prune it meanwhile). */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private String logs() {
        StringBuilder out = new StringBuilder();
        for (File file : dir.listFiles()) {
            // listFiles() gives no fixed order, so callers use only contains-checks on the joined
            // text.
            out.append(read(file));
        }
        return out.toString();
    }

    private File today() {
        // The name of the file the writer is expected to open first on the current day.
        return new File(dir, DAY.format(new Date()) + ".log");
    }

    @Test
    public void appStartsAsParentAppWithEveryService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ParentApp);
        // The application must also be the context the service locator hands out.
        assertSame(app, ServiceLocator.getContext());
        Class<?>[] asked = {AnalyticsTracker.class, AppPreferences.class, BillingManager.class, DeviceSettingsStore.class,
                DeviceStateStore.class, DeviceStatusCache.class, EventBus.class, Gson.class, HttpClient.class,
                NotificationHelper.class, Speaker.class};
        for (Class<?> type : asked) {
            // The class name is the assertion message, so a failure names the missing service.
            assertNotNull(type.getName(), ServiceLocator.get(type));
        }
        assertNotNull(Logger.getFileWriter());
    }

    @Test
    public void rotatesOnSizeAndPrunesOldestPastFileCount() throws Exception {
        File old = new File(dir, "2000_01_01.log");
        // The file predates the writer and gets an old modification time, so it is the oldest and
        // should be pruned first.
        assertTrue(old.createNewFile() && old.setLastModified(1000));
        // With limit 100, one 57-character entry leaves a file under the size and a second makes
        // it 114, past the size, so the next entry opens a new file; twelve entries make six files
        // of two, and keeping three leaves entries 06 to 11.
        LogFileWriter writer = writer(100, 3);
        for (int i = 0; i < 12; i++) {
            // entries come apart in time, as in use, so the files' times tell the oldest
            write(writer, i, i + 1);
            final String entry = String.format("entry %02d", i);
            // Waiting for each entry before the next keeps the files' times apart.
            waitUntil(() -> logs().contains(entry));
        }
        assertTrue(dir.list().length <= 3);
        // Both the planted old file and today's first file, which held entries 00 and 01, are
        // pruned.
        assertFalse(old.exists() || today().exists());
        assertTrue(logs().contains("entry 08"));
        for (File file : dir.listFiles()) {
            // a file takes entries until it is past the size, so it holds at most two
            assertTrue(file.getName() + " " + file.length(), file.length() < 200);
        }
    }

    @Test
    public void rotatesOnNewDay() throws Exception {
        // The limits are set high, so only the day change can cause a rotation.
        LogFileWriter writer = writer(1000, 7);
        write(writer, 0, 1);
        final File today = today();
        waitUntil(() -> read(today).contains("entry 00"));
        // midnight: the open file becomes yesterday's
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        File old = new File(dir, DAY.format(yesterday.getTime()) + ".log");
        // Renaming the open file and setting the private fileDate to yesterday makes the writer
        // believe its file was opened a day earlier.
        assertTrue(today.renameTo(old));
        Field fileDate = LogFileWriter.class.getDeclaredField("fileDate");
        fileDate.setAccessible(true);
        fileDate.set(writer, yesterday);
        write(writer, 1, 2);
        waitUntil(() -> read(today).contains("entry 01"));
        // The entry written after the fake midnight must go into a new file for today, leaving
        // yesterday's file with entry 00 only.
        assertFalse(read(old).contains("entry 01"));
    }

    @Test
    public void rotationIntoAMissingFolderDropsTheEntryWithoutCrashing() throws Exception {
        // A limit of 60 is just above one 57-character entry.
        LogFileWriter writer = writer(60, 7);
        write(writer, 0, 1);
        waitUntil(() -> logs().contains("entry 00"));
        // the folder is gone and a file stands in its place, so no new log file can be made
        for (File file : dir.listFiles()) {
            assertTrue(file.delete());
        }
        // A plain file now stands where the folder was, so the writer cannot create a new log
        // file.
        assertTrue(dir.delete() && dir.createNewFile());
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread, including the writer's executor thread, are collected instead
        // of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            write(writer, 1, 2);
            Field executor = LogFileWriter.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ExecutorService tasks = (ExecutorService) executor.get(writer);
            tasks.shutdown();
            // Shutting the private executor down and awaiting termination ensures the queued write
            // has run; the sleep leaves the handler time to record a crash.
            assertTrue(tasks.awaitTermination(10, TimeUnit.SECONDS));
            Thread.sleep(100);
        } finally {
            // The default handler is restored even when an assertion fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void zipsLogFilesAndDeletesZip() throws Exception {
        LogFileWriter writer = writer(1000, 7);
        write(writer, 0, 1);
        waitUntil(() -> logs().contains("entry 00"));
        assertEquals(zip, writer.zipLogs());
        // a zip left from before is replaced
        assertEquals(zip, writer.zipLogs());
        try (ZipFile zipped = new ZipFile(zip)) {
            assertEquals(1, zipped.size());
            // The zip holds one entry, named after today's log file.
            assertNotNull(zipped.getEntry(today().getName()));
        }
        assertTrue(writer.deleteZip());
        assertFalse(zip.exists());
        // Deleting an absent zip still reports true.
        assertTrue(writer.deleteZip());
    }

    @Test
    public void loggerDropsEntriesBelowItsLevel() {
        // Pointing Logger at a writer on this folder makes its output visible to logs().
        Logger.setFileWriter(writer(1000, 7));
        Logger.debug("T", "hidden");
        // The pattern's %% becomes a literal percent sign, so the line reads "shown 5%".
        Logger.error("T", "shown %d%%", 5);
        waitUntil(() -> logs().contains("(ERROR) T: shown 5%"));
        assertFalse(logs().contains("hidden"));
        // At the default level even WARN is not loggable, so debug output was dropped above.
        assertFalse(Logger.isLoggable(LogLevel.WARN));

        Logger.setLevel(LogLevel.DEBUG);
        Logger.debug("T", "kept");
        waitUntil(() -> logs().contains("(DEBUG) T: kept"));
        // After lowering the level to DEBUG, higher levels such as INFO pass too.
        assertTrue(Logger.isLoggable(LogLevel.INFO));
    }
}
