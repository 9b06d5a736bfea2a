/*
 * Shows the user's scene models in a list and lets the user run, edit, add or delete them, each
 * through a signed request to the app's API. onResume starts a load and attaches the click
 * handlers. A tap on a model runs it, a tap on the entry past the last model opens
 * AddModelActivity, and a long press stores the model and opens a popup whose edit or delete
 * action uses it. Each request is signed with an MD5 of its parameters plus
 * Constants.SIGNMANTISSA. A failure carrying one specific server message triggers a token refresh
 * that saves the new tokens and repeats the original call, while network failures and permission
 * refusals show an error dialog through failed.
 */
package com.zendavo.smarthome.tabFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddModelActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.adapters.HorizontalListViewAdapter;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
import com.zendavo.smarthome.entity.GainmodelEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.TakePhotoPopWin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabFragment3 extends BaseFragment {

    /**
     * Filled by the generated binder during ButterKnife.bind and set back to null by
     * ButterKnife.unbind in onDestroy, so it holds the list view only between those two calls.
     */
    @Bind(R.id.modellistview)
    ListView modellistview;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * The inflated root, which is returned to the framework and kept for the fragment's lifetime.
     */
    private View view;
    private ErrorDialog.Builder errbuilder;
    private TakePhotoPopWin takePhotoPopWin;
    /**
     * Starts empty, so the adapter set in onResume shows no models until a load succeeds.
     * gainmodel then replaces this reference with the server's list, and the click listeners read
     * the field at click time, so they see the newest list.
     */
    private List<GainmodelEntity.DataEntity> gainmodelList = new ArrayList<GainmodelEntity.DataEntity>();
    private HorizontalListViewAdapter hListViewAdapter;
    private GainmodelEntity.DataEntity longClickModel;
    /**
     * Progress dialog of the latest run request. It stays null until commandmodel first shows one,
     * which is why the offline branch checks it before dismissing.
     */
    private Dialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab3, container, false);
        // Binding has to follow inflation, because it looks up modellistview inside the inflated
        // view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // The load is asynchronous, so the adapter below is first built on the current list, and
        // gainmodel installs a new adapter over it when the response arrives. The listeners are
        // set again on every resume and replace the previous ones.
        getGainmodel();
        hListViewAdapter = new HorizontalListViewAdapter(context, gainmodelList);
        modellistview.setAdapter(hListViewAdapter);
        modellistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the entry past the last model, and the code
                // treats it as the add entry. For example, with three models, positions 0 to 2 run
                // a model and position 3 opens AddModelActivity with where=add. An account
                // operation type of "2" gets the no-permission message instead.
                if (gainmodelList.size() == position) {
                    String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE, "");
                    if ("2".equals(accountOperationType)) {
                        failed(context.getResources().getString(R.string.nopermissions));
                    } else {
                        Intent intent = new Intent(context, AddModelActivity.class);
                        intent.putExtra("where", "add");
                        startActivity(intent);
                    }
                } else {
                    // Tapping a model runs it at once, with no confirmation, passing only its
                    // model id.
                    commandModel(gainmodelList.get(position).getModelId());
                }
            }
        });
        modellistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real models react, so a long press on the entry past the last model does
                // nothing. Returning true consumes the long press so that the item click listener
                // does not also fire.
                if (gainmodelList.size() > position) {
                    String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE, "");
                    if ("2".equals(accountOperationType)) {
                        failed(context.getResources().getString(R.string.nopermissions));
                    } else {
                        // The model is kept in a field because the popup's listener reads it
                        // later. It stays the same even if the list reloads.
                        longClickModel = gainmodelList.get(position);
                        showPopFormBottom(view);
                    }
                }
                return true;
            }
        });

        super.onResume();
    }

    /*
    * 长按弹出popwin后，点击监听
    * */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles the two popup actions. Both close the popup first, then act on the model stored
        // at long press.
        @Override
        public void onClick(View view) {
            // Any id other than the two popup rows falls through with no action.
            switch (view.getId()) {
                case R.id.rl_bianji:
                    takePhotoPopWin.dismiss();
                    Intent intent = new Intent(context, AddModelActivity.class);
                    // Unlike the "add" mode, "change" also passes the model's id, name and icon,
                    // so AddModelActivity gets the current values of the model being edited.
                    intent.putExtra("where", "change");
                    intent.putExtra("modelId", longClickModel.getModelId());
                    intent.putExtra("name", longClickModel.getModelName());
                    intent.putExtra("icon", longClickModel.getIco());
                    startActivity(intent);
                    break;
                case R.id.rl_shanchu:
                    takePhotoPopWin.dismiss();
                    // Deletion only runs after the user confirms. The model was stored at long
                    // press.
                    new AlertDialog.Builder(context, R.style.buttonDialog).setMessage(context.getResources().getString(R.string.querydel)).setPositiveButton(context.getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is read when the user confirms, from the model stored by the
                            // latest long press.
                            deleteModel(longClickModel.getModelId());
                        }
                    }).setNegativeButton(context.getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
            }
        }
    };

    /*
    * 点击长按列表的某项后，弹出popwin
    * */
    public void showPopFormBottom(View view) {
        // A new popup is built on each long press with the shared onClickListener. takePhotoPopWin
        // therefore refers to the popup shown last, and that is the one the listener dismisses.
        takePhotoPopWin = new TakePhotoPopWin(context, onClickListener);
        // Shown centred in the window that holds the pressed item, with no offset.
        takePhotoPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /*
    * 取所有情景模式
    * */
    private void getGainmodel() {
        // Tokens and the user code come from shared preferences, which is where refresh1, refresh2
        // and refresh3 write renewed tokens. A missing key yields empty text.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mMd5 = new Md5();
        // The sign covers a fixed key order followed by Constants.SIGNMANTISSA. For example, token
        // A, nonce N, time T, user U gives "access_token=A&nonce=N&timestamp=T&userCode=U" plus
        // the mantissa, hashed with MD5 and lowercased. Reordering keys or changing case changes
        // the sign.
        String rightStr = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + usercode + Constants.SIGNMANTISSA;
        String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
        // The fixed value "aa" is sent as the request's code parameter.
        gainmodel(access_token, nonce, timestamp, usercode, sign, "aa");
    }

    /**
     * Runs the load request built by getGainmodel and handles its outcomes: success installs the
     * list, the refresh message starts refresh1, and transport errors show the network error.
     */
    private void gainmodel(String access_token, String nonce, String timestamp, String usercode, String sign, final String code) {
        // Without connectivity no request is made, and the error dialog is shown at once.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().gainmodel(access_token, nonce, timestamp, usercode, sign, code, new Callback<GainmodelEntity>() {
                @Override
                public void success(GainmodelEntity gainmodelEntity, Response response) {
                    // A null body is ignored without any message.
                    if (gainmodelEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (gainmodelEntity.isSuccess()) {
                            // The list field is replaced rather than filled, and a fresh adapter
                            // is set on it. This way the listeners, which read gainmodelList at
                            // click time, index into the same list the adapter shows.
                            gainmodelList = gainmodelEntity.getData();
                            hListViewAdapter = new HorizontalListViewAdapter(context, gainmodelList);
                            modellistview.setAdapter(hListViewAdapter);
                        } else {
                            String message = gainmodelEntity.getMessage();
                            // Only this exact message text starts a refresh, and any other failure
                            // message is dropped without notice. The refresh sign covers only the
                            // refresh token and user code: refresh token R and user U give
                            // "refreshToken=R&userCode=U" plus the mantissa, hashed and
                            // lowercased. A new nonce and timestamp are taken for this call.
                            if ("超时了".equals(message)) {
                                String newnonce = NetWorkUtil.getNonce();
                                String newtimestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mMd5 = new Md5();
                                String rightStr = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
                                refresh1(newnonce, newtimestamp, sign, refreshToken, usercode);
                            }
                        }
                    }
                }

                // Transport errors show an error dialog.
                @Override
                public void failure(RetrofitError error) {
                    // The error dialog uses the fragment's context, so it is shown only if the
                    // fragment is still added when the callback arrives.
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Asks the API for new tokens. On success it stores both tokens and reloads the list through
     * getGainmodel.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity refreshEntity1 = refreshEntity.getData();
                            // Both tokens are saved before the retry because getGainmodel reads
                            // the access token from preferences, so the retry is signed with the
                            // new one.
                            SharedPreferencesUtils.saveString(context, "accessToken", refreshEntity1.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", refreshEntity1.getRefreshToken());
                            getGainmodel();
                        } else {
                            String message = refreshEntity.getMessage();
                            // If the refresh itself is refused with this exact message, the login
                            // screen is opened. Any other refusal message has no effect.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
    * 触发某个情景模式命令
    * */
    private void commandModel(String modelId) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mMd5 = new Md5();
        String rightStr = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + usercode + Constants.SIGNMANTISSA;
        String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
        commandmodel(access_token, nonce, timestamp, usercode, sign, modelId);
    }

    /**
     * Sends the run request for one model while a progress dialog is shown. A successful run
     * changes no state here, and only a failure with the refresh message leads to refresh2 and a
     * repeat of the run.
     */
    private void commandmodel(String access_token, String nonce, String timestamp, String userCode, String sign, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            // show dialog
            pDialog = CustomProgress.show(context, getResources().getString(R.string.control), false, null);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    pDialog.dismiss();
                }
            }, 100);

            ((App) (getActivity().getApplication())).getApi().commandmodel(access_token, nonce, timestamp, userCode, sign, modelId, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    pDialog.dismiss();
                    if (updatInfoEntity != null) {
                        System.out.println(response.getBody().toString());
                        // A successful run needs no further handling, so only a failure is
                        // examined.
                        if (!updatInfoEntity.isSuccess()) {
                            String message = updatInfoEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String newnonce = NetWorkUtil.getNonce();
                                String newtimestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mMd5 = new Md5();
                                String rightStr = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
                                // modelId is carried through refresh2 so that the same model can
                                // be run again once the tokens are renewed.
                                refresh2(newnonce, newtimestamp, sign, refreshToken, usercode, modelId);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            // No dialog was shown on this path, so pDialog still holds whatever an earlier call
            // left, or null if there was none.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Works like refresh1, except that after saving the new tokens it repeats the run of modelId
     * through commandModel, which signs it again with the new access token.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity refreshEntity1 = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", refreshEntity1.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", refreshEntity1.getRefreshToken());
                            commandModel(modelId);
                        } else {
                            String message = refreshEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
   * 删除一个情景模式
   * */
    private void deleteModel(String modelId) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mMd5 = new Md5();
        String rightStr = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + usercode + Constants.SIGNMANTISSA;
        String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
        deletemodel(access_token, nonce, timestamp, usercode, sign, modelId);
    }

    private void deletemodel(String access_token, String nonce, String timestamp, String userCode, String sign, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().deletemodel(access_token, nonce, timestamp, userCode, sign, modelId, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    if (updatInfoEntity != null) {
                        System.out.println(response.getBody().toString());
                        // After a successful delete, the whole list is reloaded from the server
                        // instead of the item being removed locally.
                        if (updatInfoEntity.isSuccess()) {
                            getGainmodel();
                        } else {
                            String message = updatInfoEntity.getMessage();
                            // Uses the same refresh handling as gainmodel, but carries modelId so
                            // that refresh3 can repeat the delete.
                            if ("超时了".equals(message)) {
                                String newnonce = NetWorkUtil.getNonce();
                                String newtimestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mMd5 = new Md5();
                                String rightStr = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mMd5.getMD5ofStr(rightStr).toLowerCase();
                                refresh3(newnonce, newtimestamp, sign, refreshToken, usercode, modelId);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Works like refresh1, but the retry is deleteModel(modelId), so the delete is sent again
     * without asking the user to confirm a second time.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity refreshEntity1 = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", refreshEntity1.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", refreshEntity1.getRefreshToken());
                            deleteModel(modelId);
                        } else {
                            String message = refreshEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Builds a new dialog on each call, titled with the given text, whose only button closes it.
     * errbuilder keeps the builder from the most recent call.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets modellistview to null, so the list view field is empty from this point
        // on.
        ButterKnife.unbind(this);
    }


}
