/*
 * Screen for creating or editing a model that has a name and an icon. The "where" extra selects
 * the mode: "change" edits the model described by the modelId, icon and name extras, and any other
 * value creates a new model under a random six-character id. The tv_commit button and the rl_zjdz
 * and rl_sjsz rows all save through the server's addmodel call, signed with an MD5 of the access
 * token, nonce, timestamp and user code. When the save is rejected with one specific message, the
 * matching refresh method renews the tokens and repeats the save. The isCommit and where fields,
 * set before each save, decide where a successful save leads.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddModelActivity extends BaseActivity {
    /**
     * Held so that the anonymous listeners and callbacks can pass the activity as a Context.
     */
    private AddModelActivity context;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.rl_zjdz)
    RelativeLayout rl_zjdz;
    @Bind(R.id.rl_sjsz)
    RelativeLayout rl_sjsz;
    @Bind(R.id.rl_mstb)
    RelativeLayout rl_mstb;
    @Bind(R.id.iv_icon)
    ImageView iv_icon;
    @Bind(R.id.et_name)
    EditText et_name;
    /**
     * where is "change" in edit mode; any other value, null included, means add mode. modelId
     * comes from the extra in edit mode and is also set after an rl_sjsz save succeeds. icon and
     * name are read from the extras only in edit mode.
     */
    private String where,modelId,icon,name;
    /**
     * Icon name sent with every save. It starts as "icon1.png", takes the model's own icon in edit
     * mode, and changes when SetModelImageActivity returns a name.
     */
    private String imageName = "icon1.png";
    /**
     * Rebuilt on every call to failed, so the field only keeps the latest builder.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Read in the addmodel success callback. It is true after tv_commit and false after an
     * add-mode rl_zjdz save, so the callback either closes the screen or opens
     * SetModelInfoActivity. The rl_sjsz path goes through addmodel1 and ignores it.
     */
    private boolean isCommit;

    /**
     * ButterKnife.bind must follow setContentView so the bound ids resolve. In edit mode imageName
     * takes the model's icon, so a save without picking a new icon keeps it. In add mode the view
     * shows qingjing1 while imageName stays icon1.png.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmodel);
        ButterKnife.bind(this);
        context = this;
        where = getIntent().getStringExtra("where");
        if ("change".equals(where)) {
            modelId = getIntent().getStringExtra("modelId");
            icon = getIntent().getStringExtra("icon");
            imageName = icon;
            name = getIntent().getStringExtra("name");

            et_name.setText(name);
            setImage(iv_icon, icon);
        }else {
            iv_icon.setImageResource(R.mipmap.qingjing1);
        }
    }

    @OnClick({R.id.tv_back,R.id.rl_sjsz, R.id.rl_zjdz, R.id.rl_mstb, R.id.tv_commit})
    public void onClick(View v) {
        // Each save path needs a non-empty trimmed name and shows the setmodelname error
        // otherwise. The edit-mode rl_sjsz and rl_zjdz branches open the next screen without
        // checking the name.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:

                // In edit mode the existing modelId is sent, so the save applies to that model. In
                // add mode a fresh id from createRandom is sent.
                String Modelname = et_name.getText().toString().trim();
                if ("change".equals(where)) {
                    if (TextUtils.isEmpty(Modelname)) {
                        failed(getResources().getString(R.string.setmodelname));
                    }else {
                        isCommit = true;
                        addModel(modelId, Modelname, imageName);
                    }
                }else {
                    if (TextUtils.isEmpty(Modelname)) {
                        failed(getResources().getString(R.string.setmodelname));
                    }else {
                        isCommit = true;
                        String id = createRandom(false,6);
                        addModel(id, Modelname, imageName);
                    }
                }

                break;
            case R.id.rl_sjsz:
                String Modelname2 = et_name.getText().toString().trim();
                // In edit mode the model already exists on the server, so the time screen opens
                // directly with its id. In add mode the model is saved first through addModel1,
                // whose success opens SetModelTimeActivity and switches this screen to edit mode.
                if ("change".equals(where)) {
                    Intent setTimeIntent = new Intent(context, SetModelTimeActivity.class);
                    setTimeIntent.putExtra("modelId", modelId);
                    startActivity(setTimeIntent);
                }else {
                    if (TextUtils.isEmpty(Modelname2)) {
                        failed(getResources().getString(R.string.setmodelname));
                    }else {
                        String id = createRandom(false,6);
                        addModel1(id, Modelname2, imageName);
                    }
                }

                break;
            case R.id.rl_zjdz:
                String Modelname1 = et_name.getText().toString().trim();
                // Edit mode opens SetModelInfoActivity for the existing id and closes this screen.
                // Add mode saves first with isCommit false, so the success callback opens that
                // screen with the new id.
                if ("change".equals(where)) {
                    Intent setInfoIntent = new Intent(context, SetModelInfoActivity.class);
                    setInfoIntent.putExtra("modelId", modelId);
                    startActivity(setInfoIntent);
                    finish();
                }else {
                    if (TextUtils.isEmpty(Modelname1)) {
                        failed(getResources().getString(R.string.setmodelname));
                    }else {
                        isCommit = false;
                        String id = createRandom(false,6);
                        addModel(id, Modelname1, imageName);
                    }
                }

                break;
            case R.id.rl_mstb:
                // Request code 1 is the value onActivityResult matches to read the chosen icon
                // name.
                Intent intent = new Intent(context, SetModelImageActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
    /**
     * Builds a random string of the given length and retries until at least two of its characters
     * are digits. It draws from digits only when numberFlag is true, and from digits plus
     * uppercase letters otherwise. With false and 6, a draw of ABCDE9 has one digit and is
     * discarded, while A7K2QZ has two and is returned.
     */
    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int len = strTable.length();
        boolean bDone = true;
        // repeat until the result contains at least two digits
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                // Math.random lies in [0, 1), so the floor of the product is an index from 0 to
                // len - 1. With the 36-character table, 0.5 gives 18.0, which picks I.
                double dblR = Math.random() * len;
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            // The loop repeats while bDone is true; it is cleared only once a draw has two or more
            // digits.
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);

        return retStr;
    }
    /**
     * Reads the stored access token and user code and makes a fresh nonce and timestamp. It signs
     * them as an MD5 of access_token, nonce, timestamp and userCode, in that order, plus
     * Constants.SIGNMANTISSA, lowercased. Every call builds a new signature, which is why the
     * refresh retry calls this method again instead of reusing old values.
     */
    private void addModel(String id,String modelName,String ico) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        addmodel(accessToken, nonce, timestamp, userCode, sign, id, modelName, ico);
    }

    /**
     * Sends the save only when WifiUtil reports connectivity and shows networksuck otherwise. The
     * id, name and icon are final so that the callback can hand them to refresh3 for a retry.
     */
    private void addmodel(String access_token, String nonce, String timestamp, String userCode, String sign, final String id, final String modelName, final String ico) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().addmodel(access_token, nonce, timestamp, userCode, sign, id, modelName, ico, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // A successful tv_commit save closes the screen, while a successful
                            // rl_zjdz save opens SetModelInfoActivity for the new id.
                            if (isCommit) {
                                if ("change".equals(where)) {
                                    finish();
                                }else {
                                    // In add mode, a success response whose message equals the
                                    // namere string is shown as an error and the screen stays
                                    // open. Edit mode closes without this check.
                                    if (getResources().getString(R.string.namere).equals(responseEntity.getMessage())) {
                                        failed(responseEntity.getMessage());
                                    }else {
                                        finish();
                                    }
                                }
                            }else {
                                Intent intent = new Intent(context, SetModelInfoActivity.class);
                                intent.putExtra("modelId", id);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            String message1 = responseEntity.getMessage();
                            // Only this exact message starts a token refresh. The refresh
                            // signature hashes just refreshToken and userCode plus
                            // Constants.SIGNMANTISSA, with no nonce or timestamp in the hashed
                            // text.
                            if ("超时了".equals(message1)) {
                                String nonce2 = NetWorkUtil.getNonce();
                                String timestamp2 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode2 = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign2 = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode2 + Constants.SIGNMANTISSA).toLowerCase();
                                refresh3(nonce2, timestamp2, sign2, refreshToken, userCode2, id, modelName, ico);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure, such as no response, shows the networksuck message.
                    failed(getResources().getString(R.string.networksuck));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Renews the token pair, then repeats the addModel save with the same id, name and icon. The
     * new tokens are stored before the retry because addModel reads accessToken from preferences.
     * If the server rejects the refresh token with that specific message, LoginActivity opens on
     * top of this screen.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String id, final String modelName, final String ico) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addModel(id, modelName, ico);
                        } else {
                            String message1 = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message1)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Signs the request the same way as addModel but sends it through addmodel1. Its success path
     * leads to the time screen, and its refresh retry goes through refresh.
     */
    private void addModel1(String id,String modelName,String ico) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        addmodel1(accessToken, nonce, timestamp, userCode, sign, id, modelName, ico);
    }

    private void addmodel1(String access_token, String nonce, String timestamp, String userCode, String sign, final String id, final String modelName, final String ico) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().addmodel(access_token, nonce, timestamp, userCode, sign, id, modelName, ico, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // A namere message on success is shown as an error and nothing else
                            // changes, so the user can rename and tap again.
                            if (getResources().getString(R.string.namere).equals(responseEntity.getMessage())) {
                                failed(responseEntity.getMessage());
                            }else {
                                Intent intent = new Intent(context, SetModelTimeActivity.class);
                                intent.putExtra("modelId", id);
                                startActivity(intent);
                                // After the save, modelId and where switch this screen to edit
                                // mode. Later taps then act on this model instead of creating
                                // another one under a new random id.
                                modelId = id;
                                where = "change";
                            }
                        } else {
                            String message1 = responseEntity.getMessage();
                            if ("超时了".equals(message1)) {
                                String nonce2 = NetWorkUtil.getNonce();
                                String timestamp2 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode2 = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign2 = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode2 + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce2, timestamp2, sign2, refreshToken, userCode2, id, modelName, ico);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Renews tokens the same way as refresh3, but the retry goes back through addModel1, so the
     * flow still ends at SetModelTimeActivity.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String id, final String modelName, final String ico) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addModel1(id, modelName, ico);
                        } else {
                            String message1 = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message1)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; a cancelled result or a null intent keeps the current
        // icon.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        imageName = data.getStringExtra("name");
                        setImage(iv_icon, imageName);
                    }
                    break;
            }
        }
    }
    /**
     * Maps icon1.png through icon8.png to their mipmap resources. Any other name, null included,
     * leaves the image unchanged.
     */
    private void setImage(ImageView imageView, String icon) {
        if ("icon1.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon1);
        }else if ("icon2.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon2);
        }else if ("icon3.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon3);
        }else if ("icon4.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon4);
        }else if ("icon5.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon5);
        }else if ("icon6.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon6);
        }else if ("icon7.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon7);
        }else if ("icon8.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon8);
        }
    }
    /**
     * Shows err as the title of a dialog whose single ok button only dismisses it, and leaves the
     * screen as it is.
     */
    private void failed(String err) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view fields after the activity is torn down.
        ButterKnife.unbind(this);
    }
}
