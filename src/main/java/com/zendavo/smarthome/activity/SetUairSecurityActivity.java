/*
 * Edits one threshold (upper and lower value, an enabled switch, and a scene for each limit) of a
 * U-Air device, then saves the device's whole thresholds array to the server. onCreate fills the
 * labels for the type and finds the current entry in the array it was given. If a scene is linked,
 * it asks the server for the mode list to show that scene's name. The user changes values in input
 * dialogs and picks scenes through ScenelistActivity, and both write into the views and the two
 * scene fields. Commit builds the new array from those and posts it. When the server answers with
 * the message 超时了, the tokens are refreshed and the same request is sent again.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.GainmodelEntity;
import com.zendavo.smarthome.entity.Pm25Entity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.SwitchView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * U-Air阀值设置
 * Edits one threshold of a U-Air device, opened from UairSecurityActivity with the extras type
 * (TP, HU or PM), deviceCode, sxnum and xxnum (upper and lower value), enable ("1" or "0") and
 * thresholds (the device's whole JSON array of {upValue, lowValue, thresholdType,
 * upThresholdScene, lowThresholdScene, enabled}). Commit rewrites the entry of this type in that
 * array and saves the array through saveDeviceThresholds.
 */
public class SetUairSecurityActivity extends BaseActivity {

    /**
     * Every view field is filled by ButterKnife.bind in onCreate and stays null until then, so no
     * method that touches them may run earlier.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.view_switch)
    SwitchView view_switch;
    @Bind(R.id.rl_sxsz)
    RelativeLayout rl_sxsz;
    @Bind(R.id.tv_sxsz)
    TextView tv_sxsz;
    @Bind(R.id.tv_sxsznum)
    TextView tv_sxsznum;
    @Bind(R.id.tv_sxsznumtype)
    TextView tv_sxsznumtype;
    @Bind(R.id.rl_glqjsx)
    RelativeLayout rl_glqjsx;
    @Bind(R.id.tv_glqjsx)
    TextView tv_glqjsx;
    @Bind(R.id.rl_xxsz)
    RelativeLayout rl_xxsz;
    @Bind(R.id.tv_xxsz)
    TextView tv_xxsz;
    @Bind(R.id.tv_xxsznum)
    TextView tv_xxsznum;
    @Bind(R.id.tv_xxsznumtype)
    TextView tv_xxsznumtype;
    @Bind(R.id.rl_glqjxx)
    RelativeLayout rl_glqjxx;
    @Bind(R.id.tv_glqjxx)
    TextView tv_glqjxx;

    /**
     * Kept so anonymous callbacks and dialogs can reach the activity without writing
     * SetUairSecurityActivity.this.
     */
    private SetUairSecurityActivity context;
    /**
     * Expected to be TP, HU or PM; commit needs it non-null, because buildThresholds calls
     * type.equals on it.
     */
    private String type;
    private String deviceCode;
    /**
     * The raw JSON string from the extra; nothing in this class writes it back, so each commit
     * starts from the array as it came in.
     */
    private String thresholds;
    /**
     * Scene ids linked to the upper and lower limit; empty when none is linked.
     */
    private String upThresholdScene = "";
    /**
     * Written by onCreate from the current entry and by onActivityResult from the scene list, then
     * read by buildThresholds and the mode-list callback.
     */
    private String lowThresholdScene = "";
    /**
     * A new progress dialog is made for each save request and is dismissed in that request's
     * callbacks.
     */
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;

    /**
     * Reads every extra first, so the views hold the starting values; commit later reads the
     * values back from the views, not from the extras.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setuairsecurity);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        deviceCode = intent.getStringExtra("deviceCode");
        thresholds = intent.getStringExtra("thresholds");
        tv_sxsznum.setText(intent.getStringExtra("sxnum"));
        tv_xxsznum.setText(intent.getStringExtra("xxnum"));
        // The switch opens only for the exact string "1", so a missing enable extra or "0" leaves
        // it closed.
        view_switch.setOpened("1".equals(intent.getStringExtra("enable")));

        // Any other type, null included, keeps the labels and units the layout has.
        if ("TP".equals(type)) {
            tv_sxsz.setText(getResources().getString(R.string.sset_tpup));
            tv_xxsz.setText(getResources().getString(R.string.sset_tplow));
            tv_sxsznumtype.setText(getResources().getString(R.string.sset_unit_tp));
            tv_xxsznumtype.setText(getResources().getString(R.string.sset_unit_tp));
        } else if ("HU".equals(type)) {
            tv_sxsz.setText(getResources().getString(R.string.sset_huup));
            tv_xxsz.setText(getResources().getString(R.string.sset_hulow));
            tv_sxsznumtype.setText(getResources().getString(R.string.sset_unit_hu));
            tv_xxsznumtype.setText(getResources().getString(R.string.sset_unit_hu));
        } else if ("PM".equals(type)) {
            tv_sxsz.setText(getResources().getString(R.string.sset_pmup));
            tv_xxsz.setText(getResources().getString(R.string.sset_pmlow));
            tv_sxsznumtype.setText(getResources().getString(R.string.sset_unit_pm));
            tv_xxsznumtype.setText(getResources().getString(R.string.sset_unit_pm));
        }

        //当前关联的情景
        JSONObject entry = findEntry();
        // Null when the array is empty, has no entry of this type or cannot be parsed; then both
        // scene fields stay "".
        if (entry != null) {
            upThresholdScene = entry.optString("upThresholdScene");
            lowThresholdScene = entry.optString("lowThresholdScene");
        }
        // Set to the unbound text before the lookup, so a scene id that is not in the mode list,
        // or a lookup that fails, still shows unbound.
        tv_glqjsx.setText(getResources().getString(R.string.sset_unbound));
        tv_glqjxx.setText(getResources().getString(R.string.sset_unbound));
        // The mode-list request is made only when at least one limit has a scene.
        if (!TextUtils.isEmpty(upThresholdScene) || !TextUtils.isEmpty(lowThresholdScene)) {
            //情景名称
            getGainmodel();
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.rl_sxsz, R.id.rl_xxsz, R.id.rl_glqjsx, R.id.rl_glqjxx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Values come from the views, which hold whatever the last confirmed input dialog
                // wrote, trimmed.
                String sxnum = tv_sxsznum.getText().toString().trim();
                String xxnum = tv_xxsznum.getText().toString().trim();
                // Only emptiness is checked here; the input dialog's keyboard flags are the sole
                // limit on what text can be typed.
                if (TextUtils.isEmpty(sxnum) || TextUtils.isEmpty(xxnum)) {
                    failed(getResources().getString(R.string.sset_inputvalue));
                } else {
                    try {
                        // If the thresholds extra is malformed JSON, the exception is printed
                        // only: nothing is sent and no dialog is shown.
                        String newThresholds = buildThresholds(sxnum, xxnum);
                        saveDeviceThresholds(newThresholds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rl_sxsz:
                showInputDialog(tv_sxsz.getText().toString(), tv_sxsznum);
                break;
            case R.id.rl_xxsz:
                showInputDialog(tv_xxsz.getText().toString(), tv_xxsznum);
                break;
            case R.id.rl_glqjsx:
                // Request code 1 is the upper-limit scene and 2 the lower one; onActivityResult
                // uses the code to choose the field and label.
                startActivityForResult(new Intent(context, ScenelistActivity.class), 1);
                break;
            case R.id.rl_glqjxx:
                startActivityForResult(new Intent(context, ScenelistActivity.class), 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the scene that was there before.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // getStringExtra gives null when modelId is absent; buildThresholds turns a
                    // null scene into "".
                    upThresholdScene = data.getStringExtra("modelId");
                    tv_glqjsx.setText(data.getStringExtra("modelName"));
                    break;
                case 2:
                    lowThresholdScene = data.getStringExtra("modelId");
                    tv_glqjxx.setText(data.getStringExtra("modelName"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks for a number; confirming writes it into the given value view.
     */
    private void showInputDialog(String title, final TextView target) {
        final EditText et = new EditText(context);
        // The flags let the keyboard enter digits, a decimal point and a leading minus sign, for
        // example -5.5.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        et.setText(target.getText());
        // Puts the cursor after the current value so it can be edited from the end.
        et.setSelection(et.getText().length());
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(title)
                .setView(et)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the view changes here; nothing reaches the server until commit.
                        target.setText(et.getText().toString().trim());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The entry of this screen's type in the thresholds array, or null.
     */
    private JSONObject findEntry() {
        // A null or empty extra means there is no entry to find.
        if (TextUtils.isEmpty(thresholds)) {
            return null;
        }
        try {
            JSONArray ja = new JSONArray(thresholds);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                // optString gives "" for a missing thresholdType, so entries without one never
                // match.
                if (type != null && type.equals(obj.optString("thresholdType"))) {
                    return obj;
                }
            }
        } catch (JSONException e) {
            // A parse error is printed and treated like "not found".
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The device's thresholds array with this type's entry rewritten (or added when it has none);
     * the other entries are kept as they came.
     */
    private String buildThresholds(String sxnum, String xxnum) throws JSONException {
        // A null or empty extra starts a new array, so the first save of a device sends an array
        // with just this entry.
        JSONArray ja = TextUtils.isEmpty(thresholds) ? new JSONArray() : new JSONArray(thresholds);
        JSONObject entry = null;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject obj = ja.getJSONObject(i);
            // Only the first entry of this type is rewritten; any later one with the same type is
            // left as it was.
            if (type.equals(obj.optString("thresholdType"))) {
                entry = obj;
                break;
            }
        }
        // When no entry matches, a new one is appended at the end; the order of existing entries
        // is kept.
        if (entry == null) {
            entry = new JSONObject();
            entry.put("thresholdType", type);
            ja.put(entry);
        }
        // Values are stored as the typed strings, not numbers; for example, 30 and 10 give
        // "upValue":"30" and "lowValue":"10".
        entry.put("upValue", sxnum);
        entry.put("lowValue", xxnum);
        entry.put("upThresholdScene", upThresholdScene == null ? "" : upThresholdScene);
        entry.put("lowThresholdScene", lowThresholdScene == null ? "" : lowThresholdScene);
        // Stored as a JSON boolean, whereas the incoming enable extra was the string "1" or "0".
        entry.put("enabled", view_switch.isOpened());
        // For example, with [TP entry, HU entry] and type HU, the second object gets the new
        // fields, the first is unchanged, and the result is still two entries.
        return ja.toString();
    }

    /**
     * Each call reads the current token from preferences and makes a fresh nonce and timestamp, so
     * a retry after a refresh is signed with the new token. The sign is the lowercased MD5 of the
     * query string followed by Constants.SIGNMANTISSA.
     */
    private void saveDeviceThresholds(String newThresholds) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        saveDeviceThresholds(accessToken, nonce, timestamp, userCode, sign, newThresholds);
    }

    private void saveDeviceThresholds(String access_token, String nonce, String timestamp, String userCode, String sign, final String newThresholds) {
        // With no connection, only the error dialog appears and no request is made.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.set));
            // Cancelling closes the dialog only; the request still runs and its callback can still
            // finish the screen.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().saveDeviceThresholds(access_token, nonce, timestamp, userCode, sign, deviceCode, newThresholds, new Callback<Pm25Entity>() {
                @Override
                public void success(Pm25Entity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // The screen closes only when the server reports success.
                            finish();
                        } else {
                            String message = responseEntity.getMessage();
                            // newThresholds is carried through refresh, so the retry sends the
                            // same array that was built at commit.
                            if ("超时了".equals(message)) {
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp1 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh sign covers only refreshToken and userCode; the
                                // nonce and timestamp are sent alongside without being signed.
                                String sign1 = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce1, timestamp1, sign1, refreshToken, code, newThresholds);
                            } else {
                                failed(message);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                    // This runs on every branch of success. A refresh is asynchronous, so this
                    // dialog closes before the retry opens its own.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String newThresholds) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // The new tokens must be stored first, because the retried save reads
                            // accessToken from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            saveDeviceThresholds(newThresholds);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this message leads anywhere: LoginActivity is started on top of
                            // this screen, which stays open beneath it.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    // 获取模式列表，显示关联情景的名称
    private void getGainmodel() {
        // Signed the same way as a threshold save. The code argument "aa" is passed to gainmodel
        // as it stands.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        gainmodel(accessToken, nonce, timestamp, userCode, sign, "aa");
    }

    private void gainmodel(String access_token, String nonce, String timestamp, String userCode, String sign, String code) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().gainmodel(access_token, nonce, timestamp, userCode, sign, code, new Callback<GainmodelEntity>() {
                @Override
                public void success(GainmodelEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            List<GainmodelEntity.DataEntity> models = responseEntity.getData();
                            if (models != null) {
                                // The whole list is scanned, so one model can name both labels
                                // when both limits use the same scene.
                                for (GainmodelEntity.DataEntity model : models) {
                                    // The emptiness check keeps an unlinked limit ("") from
                                    // matching a model whose id is empty.
                                    if (!TextUtils.isEmpty(upThresholdScene) && upThresholdScene.equals(model.getModelId())) {
                                        tv_glqjsx.setText(model.getModelName());
                                    }
                                    if (!TextUtils.isEmpty(lowThresholdScene) && lowThresholdScene.equals(model.getModelId())) {
                                        tv_glqjxx.setText(model.getModelName());
                                    }
                                }
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // This takes the same refresh path as a save, but then reloads the
                            // names through refresh1 instead of saving.
                            if ("超时了".equals(message)) {
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp1 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code1 = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign1 = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code1 + Constants.SIGNMANTISSA).toLowerCase();
                                refresh1(nonce1, timestamp1, sign1, refreshToken, code1);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same as refresh, but it reloads the scene names.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // This restarts the lookup with the stored new token, signing it again
                            // with a fresh nonce and timestamp.
                            getGainmodel();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void failed(String err) {
        // A new builder is made for each error, so every call shows its own dialog.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }
}
