/*
 * Shows a gift-code dialog and redeems the entered code with the server. When the get button is
 * tapped, the code is checked locally, then sent through HttpHelper.requestAward. The JSON reply's
 * status picks a toast, and a status of 1 adds 300 to the "CheckMny" value in the "UserData"
 * prefs. init must run before show, since every method here reads the static activity, and show
 * replaces any dialog still open so only one exists at a time.
 */
package com.evmevex.yxads.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evmevex.yxads.util.AnalyticsHelper;
import com.evmevex.yxads.util.DimenUtil;
import com.evmevex.yxads.util.ErrorResult;
import com.evmevex.yxads.util.HttpHelper;
import com.evmevex.yxads.util.OutsideTouchDialog;
import com.evmevex.yxads.util.PrefsHelper;
import com.evmevex.yxads.util.ResourceUtil;
import com.evmevex.yxads.util.ResultCallback;
import com.evmevex.yxads.util.TouchCallback;
import com.evmevex.yxads.mosads_myLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftView {
    /**
     * Set by init and used as the context for the dialog, resources, toasts and prefs; it must be
     * non-null before show.
     */
    public static Activity activity;//上下文
    /**
     * Holds the open dialog, or null when none is shown; the dismiss listener and the get-button
     * handler both clear it.
     */
    private static OutsideTouchDialog dialog;

    public static void show(){

        mosads_myLog.log("mosads_giftgetview show");
        // Closes an earlier dialog before its reference is replaced, so two gift dialogs never
        // stack.
        if(dialog != null){
            dialog.dismiss();
        }
        dialog = new OutsideTouchDialog(activity);
        int layoutId = ResourceUtil.getLayoutId(activity, "mosads_activitygiftview");
        View view  = View.inflate(activity, layoutId, null);
        dialog.setView(view);
        // initView
        initGiftView(view);
        // 关闭回调
        dialog.setListener(new TouchCallback() {
            @Override
            public void onDismiss() {
                // The null check skips a second dismiss when the get-button handler has already
                // closed the dialog and cleared the field.
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                    mosads_myLog.log("mosads_giftgetview close");
                }
            }
        });
        // The width is applied through the window after show, as 350 dp converted to pixels, while
        // the height wraps the content.
        dialog.show();
        // 设置宽度
        dialog.getWindow().setLayout(DimenUtil.dpToPx(activity,350.0F), WindowManager.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Only stores the activity; call it before show or MainView's button, since both rely on it.
     */
    public static void  init(Activity act){
        activity =act;
        mosads_myLog.log("mosads_giftgetview init");
    }


    private static void initGiftView(View view) {
        mosads_myLog.log("mosads_mymain_activity initGiftView");
        AQuery  aq=new AQuery(view);

        // 领取
        int mosads_gitfview_btngetid = ResourceUtil.getViewId(activity, "mosads_gitfview_btnget");
        Log.d("yyxx","initGiftView mosads_gitfview_btngetid:"+mosads_gitfview_btngetid);
        // Declared final so the click listener reads the field's current text at tap time, not at
        // setup time.
        final EditText editText = aq.id(ResourceUtil.getViewId(activity, "mosads_gitfview_editcode")).getEditText();
        aq.id(mosads_gitfview_btngetid).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String acitveCode = editText.getText().toString();
                mosads_myLog.log("mosads_giftgetview onclick mosads_gitfview_btnget acitveCode:"+acitveCode);
                AnalyticsHelper.sendEvent("giftget","mosads_gitfview_btnget acitveCode:"+acitveCode);
                // An empty code keeps the dialog open with a prompt; every later path closes the
                // dialog first.
                if(acitveCode == null || acitveCode.length() == 0){
                    Toast.makeText(activity,"请输入验证码！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // From here on the dialog is gone, so a rejected or failed code needs show to be
                // called again to retry.
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
                // A 9-character code is rejected here with no network request; 10 or more
                // characters go to the server.
                if(acitveCode.length() < 10){
                    Toast.makeText(activity,"无效兑换码！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // 网络请求领取
                HttpHelper.requestAward(acitveCode,new ResultCallback(){


                    @Override
                    public void onError(ErrorResult e) {
                        // Covers network-level failure; the code and error message go to analytics
                        // before the network toast.
                        String tmp = "mosads_gitfview_btnget  net onFail acitveCode:"+acitveCode+", errmsg:"+e.getErrMsg();
                        AnalyticsHelper.sendEvent("giftGetNetFail",tmp);
                        Toast.makeText(activity,"兑换失败，请检查网络！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String resultData) {
                        // Status 1 means success, 0 already redeemed, -100 a reply parseStatus
                        // could not read, and any other value an invalid code.
                        int status = parseStatus(resultData);
                        String msg;
                        mosads_myLog.log("mosads_giftgetview gitfview_btnget mosads_gitfview_btnget error status status:"+status);
                        if (status == 1) {
                            // 领取成功
                            int savedMoney = getSavedMoney();
                            // Example: a stored "250" is saved as "550"; a missing or non-numeric
                            // value counts as 0, giving "300".
                            Map<String,String> map = new HashMap<String, String>();
                            // 加300
                            map.put("CheckMny",String.valueOf(savedMoney+300));
                            PrefsHelper.savePrefs(activity,"UserData",map);
                            msg = "领取成功！";
                            AnalyticsHelper.sendEvent("giftGetSuccess","mosads_gitfview_btnget  net onSuccess acitveCode:"+acitveCode);
                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();

                        } else if (status == 0) {
                            msg = "已兑换过！";
                            AnalyticsHelper.sendEvent("giftGetFail","mosads_gitfview_btnget  net onSuccess  err acitveCode:"+acitveCode+"status:"+status);
                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                        } else if(status == -100){
                            msg = "解析错误，兑换失败！";
                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                            AnalyticsHelper.sendEvent("giftGetFail","mosads_gitfview_btnget  net onSuccess  err acitveCode:"+acitveCode+"status:"+status);
                        } else {
                            msg = "无效兑换码！";
                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                            AnalyticsHelper.sendEvent("giftGetFail","mosads_gitfview_btnget  net onSuccess err acitveCode:"+acitveCode+"status:"+status);

                        }

                    }
                });
            }
        });


    }


    //解析服务器返回数据
    private static int parseStatus(String resultData) {
        // Replies of 7 characters or fewer return -100 without parsing; {"status":1} has 12
        // characters and is parsed.
        if(resultData == null || !(resultData.length()> 7)){
            return  -100;//没有解析到数据
        }

        try {
            // A missing "status" key or a value that is not an int throws JSONException and also
            // yields -100.
            return new JSONObject(resultData).getInt("status");
        } catch (JSONException e) {
            mosads_myLog.log("mosads_giftgetview JSONException 没有配置 未解析到参数  parseServerData msgData:"+resultData);
            return -100;//没有解析到数据
        }
    }

    /**
     * Reads "CheckMny" as a string from "UserData"; null, empty or non-integer text counts as 0 so
     * the award still adds 300.
     */
    private static int getSavedMoney(){
        String tmp = PrefsHelper.getPref(activity, "UserData", "CheckMny");
        if (tmp == null || tmp.isEmpty()) {
            return 0;
        }
        try{
            return Integer.parseInt(tmp);
        }catch (NumberFormatException e){
            return 0;
        }
    }

}
