package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaking starts from onInit, so constructing the handler is enough. Nothing is said if the
 * engine fails or US English is unavailable. The engine is shut down once the message is said,
 * or at once when nothing can be said.
 */
public class speechHandler implements TextToSpeech.OnInitListener {
    DataFish dataFish;
    Context context;
    private TextToSpeech tts;
    public speechHandler(Context context,DataFish dataFish) {
        tts = new TextToSpeech(context,this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                tts.shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                tts.shutdown();
            }
        });
        this.dataFish=dataFish;
        this.context=context;
    }
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("sgk", "This Language is not supported");
                tts.shutdown();
            } else {
                speakOut();
            }
        } else {
            Log.e("sgk", "Initilization Failed!");
            tts.shutdown();
        }
    }

    /**
     * Builds name, divider (default "Says") and message, with name and message each switchable off
     * by preference. QUEUE_FLUSH cuts off anything still being spoken.
     */
    public void speakOut() {
        String speech="";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean speak_name = sharedPref.getBoolean("nameSpeakKey",true);
        speech+=(speak_name? dataFish.nm:"");
        speech+=(" ");
        String divide_text = PreferenceManager.getDefaultSharedPreferences(context).getString("dividerTextKey", "Says");
        speech+=(divide_text);
        speech+=(" ");
        speech+=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("msgSpeakKey",true)? dataFish.msg:"";
        Log.d("sgk", "speakOut: "+speech);
        // an utterance id, so that onDone is called and shuts the engine down
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sgk");
        tts.speak(speech, TextToSpeech.QUEUE_FLUSH, params);
    }
}
