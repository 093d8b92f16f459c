package com.welvitor.shared;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.dradaria.infra.logging.LogFileWriter;
import com.dradaria.infra.logging.LogLevel;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.speech.Speaker;
import com.dradaria.infra.scheduler.Scheduler;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.http.HttpClient;
import com.dradaria.infra.view.TypefaceHelper;

import java.io.File;
import java.util.HashMap;

public class SharedApplication extends Application {

    private HashMap<Integer, String> fontFiles = new HashMap<>();

    // Keys are the font style ids understood by TypefaceHelper.
    private void loadFontFiles() {
        fontFiles.put(1, "roboto_regular.ttf");
        fontFiles.put(2, "roboto_bold.ttf");
        fontFiles.put(4, "roboto_italic.ttf");
        // Key 3 is bold italic and key 4 is italic; insertion order does not matter in a HashMap.
        fontFiles.put(3, "roboto_bold_italic.ttf");
        fontFiles.put(5, "roboto_light.ttf");
        fontFiles.put(6, "roboto_light_italic.ttf");
        fontFiles.put(7, "roboto_thin.ttf");
        fontFiles.put(8, "roboto_thin_italic.ttf");
    }

    private void initPlaceholder() {
    }

    private void initLogging() {
        Logger.setLevel(LogLevel.ERROR);
        // Daily log files of up to 512 KB under files/logs, at most 7 kept; zipped to files/logs.zip.
        File filesDir = getFilesDir();
        Logger.setFileWriter(new LogFileWriter(new File(filesDir, "logs").getPath(),
                new File(filesDir, "logs.zip").getPath(), 512 * 1024, 7));
    }

    /**
     * Registers one instance per type with ServiceLocator. ResetPasswordRequest looks up Gson,
     * HttpClient and EventBus from here, so those lookups need this to have run first. TypefaceHelper
     * receives the map that loadFontFiles fills, so that must run before this.
     */
    protected void initLibraries(Context context) {
        ServiceLocator.setContext(context);
        TypefaceHelper.setFontFiles(fontFiles);
        ServiceLocator.register(new Gson());
        ServiceLocator.register(new HttpClient());
        ServiceLocator.register(new EventBus());
        ServiceLocator.register(new Speaker(context));
        ServiceLocator.register(new Scheduler());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFontFiles();
        initPlaceholder();
        // Firebase is initialized before logging is set up.
        FirebaseApp.initializeApp(this);
        initLogging();
    }
}
