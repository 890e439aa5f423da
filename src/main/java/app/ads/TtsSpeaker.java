/*
 * Wraps a TextToSpeech engine that speaks a stored text when run. The constructor asks the
 * platform to check voice data and starts the engine asynchronously. Its init callback picks the
 * language, and only on success marks the speaker ready and builds the parameter map. setText must
 * come before run, and run hands the speak call to a new thread. shutdown stops and releases the
 * engine, after which run only takes the language-error path.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.resources.AppUtils;
import app.resources.StringResources;

import java.util.HashMap;
import java.util.Locale;

public class TtsSpeaker implements Runnable {
    /**
     * Static, so the language error toast appears at most once per process across all instances.
     */
    private static boolean languageErrorShown = false;

    private HashMap ttsParams;
    private String textToSpeak;

    private TextToSpeech tts;
    private boolean ttsReady = false;
    private final int mode = 0;
    private Activity activity;

    // 0: English, 1: Chinese
    public TtsSpeaker(Activity act, final int lang) {
        // With a null or finishing activity nothing is initialised, and later run calls take the
        // error path.
        if (act == null || act.isFinishing())
            return;

        activity = act;
        if (!ttsReady)
            requestTtsData();

        if (tts != null)
            return;

        // Initialize TTS.
        tts = new TextToSpeech(act, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(final int status) {
                if (status == TextToSpeech.SUCCESS) {

                    // Chinese is set first and English overrides it only when lang is 0, so any
                    // other value means Chinese; result reflects the last call.
                    int result = tts.setLanguage(Locale.CHINESE);
                    if (lang == 0)
                        result = tts.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TaiwanPlayMap", "TTS: ERROR! This Language is not available");
                        ttsReady = false;
                    }
                    else {
                        Log.d("TaiwanPlayMap", "TTS: OK, Language is available");
                        ttsReady = true;
                        // The map is built only on success, so a non-null ttsParams implies the
                        // language was accepted.
                        ttsParams = new HashMap<String, String>();
                        ttsParams.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
                    }
                } else {
                    Log.e("TTS", "Initilization Failed!");
                    ttsReady = false;
                }
            }
        });
    }

    private void requestTtsData() {
        final Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 0 routes the voice-data check result to the activity's onActivityResult.
        activity.startActivityForResult(checkTTSIntent, 0);
    }

    private void showLanguageError() {
        if (!languageErrorShown) {
            AppUtils.showToast(activity, activity.getString(StringResources.language_package_error));
            languageErrorShown = true;
        }
    }

    public void shutdown() {
        if (tts != null)
        {
            try {
                this.stopSpeaking();
                tts.shutdown();
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Nulled in finally, so a failing stop or shutdown still drops the reference.
                tts = null;
            }
        }

        ttsReady = false;
    }

    public void setText(final String text) {
        // text must be non-null; surrounding whitespace is trimmed, and blank text makes run do
        // nothing.
        textToSpeak = text.trim();
    }

    public void stopSpeaking() {
        if (tts != null)
            try
            {
                if (tts.isSpeaking() == true)
                    tts.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    @Override
    public void run() {
        // This also covers the time before onInit has fired, while ttsReady is still false.
        if (ttsParams == null || !ttsReady) {
            showLanguageError();
            return;
        }

        if (tts == null) {
            Log.e("TaiwanPlayMap", "enter speakOut(). Fail, mtts=null.");
            return;
        }

        if (textToSpeak == null || textToSpeak.isEmpty())
            return;

        // 在另一個 Thread 執行 tts.speak()
        // The engine is taken now, so a shutdown before the thread runs cannot null it under it.
        final TextToSpeech engine = tts;
        Thread t = new Thread(new Runnable() {
            public void run() {
                // QUEUE_FLUSH drops anything still queued or being spoken in favour of this text.
                int result = engine.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);
                if (result != TextToSpeech.SUCCESS) {
                    Log.e("TaiwanPlayMap", "TextToSpeech.ERROR");
                }
            }
        });
        t.start();
    }
}
