/*
 * Lets the user change their nickname, change their password or reset a forgotten password, with
 * the mode picked by the "type" extra of the launching intent. initview hides the layout sections
 * that the chosen mode doesn't use. The confirm button then routes to setNickname, psdChange or
 * resetPsd. Each of these checks the input locally, shows a progress dialog and calls the server
 * on a new thread. The worker parses the JSON reply and posts one of four message codes to
 * handler, which closes the dialog and reports the outcome on the main thread.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPsdActivity extends Activity {
    
    private final static String TAG="SettingPsdActivity";
    
    private EditText edit_newPsd,edit_againPsd,edit_oldPsd;
    private EditText edit_nickname;
    private ImageButton back;
    private Button cancel,confirm;
    private TextView title;
    /**
     * Written by setNickname on the main thread, then read by its worker thread and later by
     * handler on success, so it must still hold the submitted value when the reply arrives.
     */
    private String nickname;
    private HbPreference preference;
    
    /**
     * Read once in initview and checked again in onClick and handleMessage; a value other than the
     * three known modes leaves every section visible and makes confirm do nothing.
     */
    private String type; // 获取界面传来的值，根据是那个界面传过来的
    private CommonProgressDialog dialogProgress;
    
    /**
     * Only filled in the findpsd mode, from the "username" extra; the other modes never send it.
     */
    private String username = "";
    
    private LinearLayout ll_nickname,ll_psd;
    
    /**
     * what codes the worker threads put on messages for handler; SAVE_FAILED messages also carry
     * the server's failInfo text in obj.
     */
    private static final int SAVE_SUCCESS=0;
    private static final int SAVE_FAILED=1;
    private static final int CONNECT_FAILED=2;
    private static final int PRASE_ERROR =3;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.setting_psd);
        initview();
        
    }
    
    /**
     * The launching intent must carry extras with a "type" entry, because getExtras() is used
     * directly below.
     */
    private void initview(){
        preference = new HbPreference(this);
        
        Bundle bundle = getIntent().getExtras();
        
        back=(ImageButton) findViewById(R.id.btn_back);
        back.setOnClickListener(onclickListener);
        title=(TextView) findViewById(R.id.title);
        
        ll_psd = (LinearLayout) findViewById(R.id.ll_psd);
        
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);

        edit_oldPsd=(EditText) findViewById(R.id.edit_old_psd);
        edit_newPsd=(EditText) findViewById(R.id.edit_new_psd);
        edit_againPsd=(EditText) findViewById(R.id.edit_psd_again);
        edit_nickname=(EditText) findViewById(R.id.edit_nickname);
        
        cancel=(Button)findViewById(R.id.btn_cancel);
        confirm=(Button)findViewById(R.id.btn_confirm);
        cancel.setOnClickListener(onclickListener);
        confirm.setOnClickListener(onclickListener);
        
        // nickname hides the whole password block and change_psd hides the nickname block; findpsd
        // hides the nickname block and only the old-password row inside the password block, since
        // a reset sends the username instead of the old password.
        type=bundle.getString("type");
        if("nickname".equals(type)){
            
            ll_psd.setVisibility(View.GONE);
            
            title.setText("昵称设置");
            
        }else if("change_psd".equals(type)){
            
            ll_nickname.setVisibility(View.GONE);
            
            title.setText("密码修改");
        }else if("findpsd".equals(type)){//重置密码
            
            LinearLayout ll_oldPsd = (LinearLayout) findViewById(R.id.ll_old_psd);
            ll_oldPsd.setVisibility(View.GONE);
            
            ll_nickname.setVisibility(View.GONE);
            
            title.setText("重置密码");
            
            username = bundle.getString("username");
        
        }
        
    }
    
    /**
     * Shared by back, cancel and confirm; back and cancel both finish without setting a result.
     */
    View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel: 
                finish();
                break;
            case R.id.btn_confirm: 
                if("nickname".equals(type)){
                    setNickname();
                }else if("change_psd".equals(type)){
                    psdChange();
                }else if("findpsd".equals(type)){
                    resetPsd();
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The mismatch check runs before the format check, and once both strings are equal only
     * psdAgain needs the format rule. E.g. "abc123" vs "abc124" gives the mismatch toast; "abc"
     * twice gives the length toast.
     */
    private void resetPsd(){ //设置重置密码
        final String newPsd=edit_newPsd.getText().toString().trim();
        final String psdAgain=edit_againPsd.getText().toString().trim();
        
        if (!newPsd.equals(psdAgain)) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(SettingPsdActivity.this, "两次密码设置不一致，请重新输入！", 0).show();
            return ;
        }
        
        if (!checkPsd(psdAgain)) {
            Toast.makeText(SettingPsdActivity.this, "最少为6个字符，最多允许16个字符!", 0).show();
            return ;
        }
        
        // A new dialog is created per submit and kept in the field so handler can cancel it when
        // the reply comes.
        dialogProgress=new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.setTitle("设置保存中...");
        dialogProgress.show();
        
        // The HTTP call runs off the main thread; its outcome reaches the UI only through handler.
        new Thread(){
            @Override
            public void run(){
        
                 // Username and new password are percent-encoded by encodeParam before being
                 // filled into the query template.
                 String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/member/findPwd?username=%s&password=%s", encodeParam(username),encodeParam(newPsd)),"utf-8");
                 
                 Message message = new Message();
                 if(result_str!=null){
                     DebugLog.i(TAG, result_str);
                     
                     try {
                        JSONObject jsonObject = new JSONObject(result_str);
                        int resultCode = jsonObject.getInt("result");
                        // A "result" of 0 means success, and the stored password is updated here
                        // on the worker thread before the success message is sent; any other code
                        // sends SAVE_FAILED with the server's failInfo.
                        if(resultCode ==0){
                            message.what = SAVE_SUCCESS;
                            preference.setUserPsd(psdAgain);
                        }else{
                            message.what = SAVE_FAILED;
                            message.obj = jsonObject.getString("failInfo");
                        }
                        handler.sendMessage(message);
                     } catch (JSONException e) {
                         DebugLog.e("error", e.getMessage());
                         message.what = PRASE_ERROR;
                         handler.sendMessage(message);
                     }
                 }else{
                     message.what = CONNECT_FAILED;
                     handler.sendMessage(message);
                 }
            }
        }.start();
    
    }
    
    /**
     * Same checks and reply handling as resetPsd, but the account is identified by the current
     * UserInfo id and the old password is sent too; the old password itself isn't checked locally.
     */
    private void psdChange(){
        final String oldPsd=edit_oldPsd.getText().toString().trim();
        final String newPsd=edit_newPsd.getText().toString().trim();
        final String psdAgain=edit_againPsd.getText().toString().trim();
        
        if (!newPsd.equals(psdAgain)) {
            Toast.makeText(SettingPsdActivity.this, "两次密码设置不一致，请重新输入！", 0).show();
            return ;
        }
        
        if (!checkPsd(psdAgain)) {
            Toast.makeText(SettingPsdActivity.this, "最少为6个字符，最多允许16个字符!", 0).show();
            return ;
        }
        
        dialogProgress=new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.setTitle("设置保存中...");
        dialogProgress.show();
        
        new Thread(){
            @Override
            public void run(){
        
                 // mid is the numeric user id, sent unencoded; the old and new passwords go
                 // through encodeParam.
                 String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/member/changePwd?mid=%s&oldpsd=%s&newpsd=%s", String.valueOf(UserInfo.getUserInfo().getId()),encodeParam(oldPsd),encodeParam(newPsd)),"utf-8");
                 
                 Message message = new Message();
                 if(result_str!=null){
                     DebugLog.i(TAG, result_str);
                     
                     try {
                        JSONObject jsonObject = new JSONObject(result_str);
                        int resultCode = jsonObject.getInt("result");
                        if(resultCode ==0){
                            message.what = SAVE_SUCCESS;
                            preference.setUserPsd(psdAgain);
                        }else{
                            message.what = SAVE_FAILED;
                            message.obj = jsonObject.getString("failInfo");
                        }
                        handler.sendMessage(message);
                     } catch (JSONException e) {
                         DebugLog.e("error", e.getMessage());
                         message.what = PRASE_ERROR;
                         handler.sendMessage(message);
                     }
                 }else{
                     message.what = CONNECT_FAILED;
                     handler.sendMessage(message);
                 }
            }
        }.start();
    }
    
    /**
     * The trimmed text is stored in the nickname field before validation, so handler can later
     * copy exactly what was sent into UserInfo and preferences.
     */
    private void setNickname(){
        nickname=edit_nickname.getText().toString().trim();
        
        if (!checkNickName(nickname)) {
            Toast.makeText(SettingPsdActivity.this, "最少为4个字符、2个汉字，最多允许16个字符、8个汉字", 0).show();
            return ;
        }
        
        dialogProgress=new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.setTitle("设置保存中...");
        dialogProgress.show();
        
        new Thread(){
            @Override
            public void run(){
        
                 try {
                     // URLEncoder with UTF-8 turns each Chinese character into three %XX groups,
                     // so a CJK nickname travels as percent-encoded bytes.
                     String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/member/edit?mid=%s&nickname=%s", String.valueOf(UserInfo.getUserInfo().getId()),URLEncoder.encode(nickname, "utf-8")),"utf-8");
                     
                     Message message = new Message();
                     if(result_str!=null){
                         DebugLog.i(TAG, result_str);
                         
                         try {
                            JSONObject jsonObject = new JSONObject(result_str);
                            int resultCode = jsonObject.getInt("result");
                            // Nothing is saved locally here; the nickname is stored by handler on
                            // the main thread.
                            if(resultCode ==0){
                                message.what = SAVE_SUCCESS;
                            }else{
                                message.what = SAVE_FAILED;
                                message.obj = jsonObject.getString("failInfo");
                            }
                            handler.sendMessage(message);
                         } catch (JSONException e) {
                             DebugLog.e("error", e.getMessage());
                             message.what = PRASE_ERROR;
                             handler.sendMessage(message);
                         }
                     }else{
                         message.what = CONNECT_FAILED;
                         handler.sendMessage(message);
                     }
                } catch (UnsupportedEncodingException e) {
                    DebugLog.e("error", e.getMessage());
                }
            }
        }.start();
    }
     
    private boolean checkNickName(String nickName){
        Pattern phonePattern=Pattern.compile("([\u4e00-\u9fa5]{2,8})|([A-Za-z0-9 ]{4,16})");
        Matcher phoneMatcher=phonePattern.matcher(nickName);
        return phoneMatcher.matches();
    }
    
    /**
     * Percent-encodes a query value as UTF-8, with a space becoming "+"; if the charset lookup
     * throws, the raw value is returned so the request still goes out.
     */
    private static String encodeParam(String value){
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("error", e.getMessage());
            return value;
        }
    }
    
    /**
     * Accepts 6 to 16 ASCII letters, digits or spaces; callers trim first, so spaces can only sit
     * inside. E.g. "abc 123" passes, "abc!23" and "abc12" fail.
     */
    private boolean checkPsd(String psd){
        Pattern phonePattern=Pattern.compile("([A-Za-z0-9 ]{6,16})");
        Matcher phoneMatcher=phonePattern.matcher(psd);
        return phoneMatcher.matches();
    }
    
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and finish the activity; the progress dialog is closed first for every
     * code.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        
       public void handleMessage(final Message msg) {
           if(dialogProgress!=null){
               dialogProgress.cancel();
           }
             switch (msg.what) {
            case SAVE_SUCCESS:
                // Only the nickname mode returns a result: a NICKNAME extra with RESULT_OK (-1),
                // and the new name is written into the UserInfo singleton and preferences. The
                // password modes saved the password on the worker thread and only toast here; both
                // paths then finish.
                if("nickname".equals(type)){
                    Toast.makeText(SettingPsdActivity.this, "昵称设置成功！", 0).show();
                    Intent intent=new Intent();

                    intent.putExtra("NICKNAME", nickname);
                    UserInfo.getUserInfo().setUserNickName(nickname);
                    preference.setNickname(nickname);
                    setResult(-1, intent);
                }else{
                    Toast.makeText(SettingPsdActivity.this, "密码修改成功！", 0).show();
                }
                
                finish();
                break;

            case SAVE_FAILED:
                // obj is the failInfo text set by the worker, shown with a fixed failure suffix;
                // the screen stays open so the user can try again.
                Toast.makeText(SettingPsdActivity.this, ""+(msg.obj.toString())+",设置失败！", 0).show();
                break;
                
            case CONNECT_FAILED:
                Toast.makeText(SettingPsdActivity.this, "服务器连接失败，请稍后再试！", 0).show();
                break;
                
            case PRASE_ERROR:
                Toast.makeText(SettingPsdActivity.this, "解析错误！", 0).show();
                break;
                
            default:
                break;
            }
        };
    };


}
