/*
 * Speaks text through Android TextToSpeech created on the application context. The engine starts
 * asynchronously, and once onInit reports success it picks UK English when that voice is usable
 * and sets a normal speech rate; any failure there is only logged.
 */
package com.dradaria.infra.speech;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.dradaria.infra.logging.Logger;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class Speaker {

    private static final String TAG = "a";
    private TextToSpeech tts;

    public Speaker(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;

                try {
                    configureLanguage();
                    tts.setSpeechRate(1);
                } catch (Exception e) {
                    Logger.errorThrowable(TAG, e, "Failed to initialize android tts");
                }
            }
        });
    }

    private void configureLanguage() {
        // Missing data or no support leaves the engine's default language in place.
        int langStatus = tts.isLanguageAvailable(Locale.UK);
        if (langStatus != TextToSpeech.LANG_MISSING_DATA && langStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
            tts.setLanguage(Locale.UK);
        }
    }

    private void speakText(String text) {
        // API 21 added the overload taking a Bundle and an utterance id; older releases use the
        // deprecated one, hence the class-level suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_ADD appends after anything already being spoken instead of interrupting it.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void speak(String text) {
        speakText(text);
    }
}
