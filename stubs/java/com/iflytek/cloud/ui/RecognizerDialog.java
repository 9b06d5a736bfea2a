// Stand-in for the iflytek speech SDK (com.iflytek.cloud.ui): the recognizer dialog. There is no
// speech engine here: the dialog takes typed words in place of the microphone (a text field and
// an OK button). OK hands the words to the RecognizerDialogListener as one final result, in the
// format of the "result_type" parameter ("json", the default: {"text":"<words>"}; "plain": the
// words alone). OK with no words reports a SpeechError instead. The InitListener hears after
// construction whether the SDK was set up with SpeechUtility.createUtility (code 0) or not (1).
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_NO_SPEECH = 2;

    private final Map<String, String> params = new HashMap<String, String>();
    private final EditText input;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        setTitle("请输入要说的话");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("说的话");
        layout.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInput();
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        if (initListener != null) {
            final int code = SpeechUtility.getUtility() != null ? 0 : ERROR_NOT_INIT;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void finishInput() {
        String words = input.getText().toString().trim();
        dismiss();
        input.setText("");
        if (listener == null) {
            return;
        }
        if (SpeechUtility.getUtility() == null) {
            listener.onError(new SpeechError(ERROR_NOT_INIT, "语音组件未初始化"));
        } else if (words.length() == 0) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
        } else {
            listener.onResult(new RecognizerResult(format(words)), true);
        }
    }

    private String format(String words) {
        if ("plain".equals(params.get("result_type"))) {
            return words;
        }
        try {
            return new JSONObject().put("text", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
