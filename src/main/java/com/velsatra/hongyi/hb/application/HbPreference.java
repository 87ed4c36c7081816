/*
 * Keeps the app user's account details, reading and display settings, per-item click and vote
 * flags, third-party platform nicknames and the navigation column list in one private
 * SharedPreferences file named UserBaseRecord. Each setter writes through the single editor
 * created in the constructor and commits at once. Each getter reads the same SharedPreferences and
 * falls back to a fixed default when a key is absent. Column lists are flattened into indexed keys
 * plus a count; when no count is stored, the list is built from the column.json asset parsed by
 * JsonParseUtil.
 */
package com.velsatra.hongyi.hb.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存用户客户端相关信息
 *
 */
public class HbPreference {

    private static final String RECORD_NAME = "UserBaseRecord";

    private static final String USER_ACCOUNT = "USER_ACCOUNT";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String USER_ISREAD = "USER_ISREAD";        // 阅读标志
    private static final String USER_NICKNAME = "USER_NICKNAME";
    private static final String USER_SEX = "USER_SEX";
    private static final String USER_ID = "USER_ID";
    private static final String USER_ISSEND = "USER_ISSEND";
    private static final String SEETING_SAVED = "DOWNLOAD_SETTING";
    private static final String TEXT_SIZE = "TEXT_SIZE";
    private static final String GUIDE_PAGE = "GUIDE_PAGE";
    private static final String USER_CMONEY = "USER_CMONEY";
    private static final String USER_EXPERIENCE = "USER_EXPERIENCE";
    private static final String USER_GRADE = "USER_GRADE";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_LOGOID = "USER_LOGOID";
    private static final String USER_PHONE = "USER_PHONE";
    private static final String FURTHER_READING = "FURTHER_READING";
    public static final String INFORMATION_VOTE = "INFORMATION_VOTE";
    public static final String STRING_DEFAULT = "STRING_DEFAULT";
    private static final String COLOUMN_ORDER = "COLOUMN_ORDER";
    private static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    private static final String COLUMN_COUNT = "COLUMN_COUNT";
    private static final String COLUMN_ID = "COLUMN_ID";
    private static final String COLUMN_LEVEL = "COLUMN_LEVEL";
    private static final String COLUMN_LOGO = "COLUMN_LOGO";
    private static final String COLUMN_PARENT_ID = "COLUMN_PARENT_ID";
    private static final String COLUMN_NAME = "COLUMN_NAME";

    /**
     * One editor is shared by every setter, and each setter commits before returning, so changes
     * do not wait between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Kept so getAssetsData can reach the AssetManager when no column list has been saved.
     */
    private Context context;


    public HbPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(RECORD_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        this.context = context;
    }

    /**
     * 清空用户账户信息
     */
    public void clearUserData() {
        // After the commit, each removed key reads back as its getter's default: getUserAccount
        // gives STRING_DEFAULT and getUserID gives 0. Nickname, issend, settings and platform
        // entries are left in place.
        editor.remove(USER_ACCOUNT);
        editor.remove(USER_PASSWORD);
        editor.remove(USER_ID);
        editor.remove(USER_SEX);
        editor.remove(USER_ISREAD);
        editor.remove(USER_EXPERIENCE);
        editor.remove(USER_CMONEY);
        editor.remove(USER_LOGOID);
        editor.remove(USER_PHONE);
        editor.remove(USER_EMAIL);
        editor.remove(USER_GRADE);
        editor.commit();
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        editor.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
        editor.commit();
    }

    public boolean getIsFirstLogin() {
        // Defaults to true, so a fresh install counts as a first login until
        // setIsFirstLogin(false) is saved.
        return sharedPreferences.getBoolean(IS_FIRST_LOGIN, true);
    }

    public void setUserAccount(String account) {
        editor.putString(USER_ACCOUNT, account);
        editor.commit();
    }

    public String getUserAccount() {
        // An unset account comes back as the literal STRING_DEFAULT rather than an empty string,
        // so a value that was never set can be told apart from one set to empty. getUserPsd uses
        // the same default.
        return sharedPreferences.getString(USER_ACCOUNT, STRING_DEFAULT);
    }

    public void setUserPsd(String psd) {
        editor.putString(USER_PASSWORD, psd);
        editor.commit();
    }

    public String getUserPsd() {
        return sharedPreferences.getString(USER_PASSWORD, STRING_DEFAULT);
    }

    // 获取/设置用户数据
    public boolean getDownloadSetting() {
        boolean downloadSetting = sharedPreferences.getBoolean(SEETING_SAVED, false);
        return downloadSetting;
    }

    public void setDownloadSetting(boolean state) {
        editor.putBoolean(SEETING_SAVED, state);
        editor.commit();
        // The in-memory flag in Constants is updated only here, after the commit;
        // getDownloadSetting reads the stored preference, not this flag.
        Constants.saveFlow = state;
    }

    /**
     * 默认值为1
     */
    public int getFurtherReading() {
        int furtherReading = sharedPreferences.getInt(FURTHER_READING, 1);
        return furtherReading;
    }

    public void setFurtherReading(int state) {
        editor.putInt(FURTHER_READING, state);
        editor.commit();
    }

    public boolean getGuidePage() {
        boolean guidePage = sharedPreferences.getBoolean(GUIDE_PAGE, true);
        return guidePage;
    }

    public void setGuidePage(boolean state) {
        editor.putBoolean(GUIDE_PAGE, state);
        editor.commit();
    }

    // 设置字体大小
    public int getTextSize() {
        // 16 is returned until setTextSize stores another value; setTextSize stores any int
        // without checking a range.
        int textSize = sharedPreferences.getInt(TEXT_SIZE, 16);
        return textSize;
    }

    public void setTextSize(int size) {
        editor.putInt(TEXT_SIZE, size);
        editor.commit();
    }

    public long getUserID() {
        return sharedPreferences.getLong(USER_ID, 0);
    }

    public void setUserID(long id) {
        editor.putLong(USER_ID, id);
        editor.commit();
    }

    public String getUserEmail() {
        return sharedPreferences.getString(USER_EMAIL, "");
    }

    public void setUserEmail(String email) {
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    public String getUserPhone() {
        return sharedPreferences.getString(USER_PHONE, "");
    }

    public void setUserPhone(String phone) {
        editor.putString(USER_PHONE, phone);
        editor.commit();
    }

    public long getUserLogoID() {
        return sharedPreferences.getLong(USER_LOGOID, 0);
    }

    public void setUserLogoID(long logoid) {
        editor.putLong(USER_LOGOID, logoid);
        editor.commit();
    }

    public int getUserCMoney() {
        return sharedPreferences.getInt(USER_CMONEY, 0);
    }

    public void setUserCMoney(int money) {
        editor.putInt(USER_CMONEY, money);
        editor.commit();
    }

    public int getUserExperience() {
        return sharedPreferences.getInt(USER_EXPERIENCE, 0);
    }

    public void setUserExperience(int expe) {
        editor.putInt(USER_EXPERIENCE, expe);
        editor.commit();
    }

    public int getUserGrade() {
        return sharedPreferences.getInt(USER_GRADE, 0);
    }

    public void setUserGrade(int grade) {
        editor.putInt(USER_GRADE, grade);
        editor.commit();
    }

    public String getIssend() {
        // Like getIsread, an absent value reads as the string "1", not as empty.
        return sharedPreferences.getString(USER_ISSEND, "1");
    }

    public void setIssend(String issend) {
        editor.putString(USER_ISSEND, issend);
        editor.commit();
    }

    /**
     * 获取阅读标志，默认为"1"
     */
    public String getIsread() {
        return sharedPreferences.getString(USER_ISREAD, "1");
    }

    /**
     * 设置阅读标志
     */
    public void setIsread(String isread) {
        editor.putString(USER_ISREAD, isread);
        editor.commit();
    }

    public String getNickname() {
        return sharedPreferences.getString(USER_NICKNAME, "");
    }

    public void setNickname(String nickname) {
        editor.putString(USER_NICKNAME, nickname);
        editor.commit();
    }

    public String getSex() {
        return sharedPreferences.getString(USER_SEX, "保密");
    }

    public void setSex(String sex) {
        editor.putString(USER_SEX, sex);
        editor.commit();
    }

    // 存储用户偏好排序内容名称
    public String getOrderName() {
        return sharedPreferences.getString(COLOUMN_ORDER, "好吃佬");
    }

    public void setOrderName(String coloumn) {
        editor.putString(COLOUMN_ORDER, coloumn);
        editor.commit();
    }


    // 存储go或interest点击状态，key由style、sellerId、account和type拼接而成
    public void setGoOrInterestClicked(char style, String sellerId, String account, int type) {
        // style is a char followed by a String, so + concatenates. For example, style 'g',
        // sellerId "12", account "bob" and type 3 give the key "g12bob3". The flag can only be set
        // to true; no method here clears it.
        editor.putBoolean(style + sellerId + account + type, true);
        editor.commit();
    }

    public boolean getGoOrInterestClicked(char style, String sellerId, String account, int type) {
        return sharedPreferences.getBoolean(style + sellerId + account + type, false);
    }

    /**
     * 设置信息投票状态，默认为false，id为信息的id，account为用户账号
     */
    public void setInformatiomVoteState(char style, long id, String account, boolean state) {
        // Here style + id is a char plus a long, which Java adds numerically before the account is
        // appended. For example, 'v' (118) with id 5 and account "bob" gives "123bob".
        // getInformatiomVoteState builds its key with the same expression.
        editor.putBoolean((style + id) + account, state);
        editor.commit();
    }

    public boolean getInformatiomVoteState(char style, long sellerId, String account) {
        return sharedPreferences.getBoolean((style + sellerId) + account, false);
    }

    /**
     * 设置评论点赞状态，默认为false，id为评论的id，account为用户账号
     */
    public void setCommentZanState(char style, long commentId, String account, boolean state) {
        // This uses the same numeric key as the vote state: 'z' (122) plus commentId 10 and
        // account "amy" gives "132amy". The char and the id enter the key only through their sum.
        editor.putBoolean((style + commentId) + account, state);
        editor.commit();
    }

    public boolean getCommentZanState(char style, long commentId, String account) {
        return sharedPreferences.getBoolean((style + commentId) + account, false);
    }

    /**
     * 设置第三方平台昵称，platform指定是哪个平台
     */
    public void setPlatformNickname(String platform, String nickname) {
        // Platform values are stored under a prefix, so platform "sina" is stored under the key
        // "nicksina". setPlatformOpenState uses "open" and setBindPlatformInfo uses "bind" in the
        // same file.
        editor.putString("nick" + platform, nickname);
        editor.commit();
    }

    public String getPlatformNickname(String platform) {
        return sharedPreferences.getString("nick" + platform, "");
    }

    /**
     * 记录平台开放状态
     */
    public void setPlatformOpenState(String platform, boolean state) {
        editor.putBoolean("open" + platform, state);
        editor.commit();
    }

    public boolean getPlatformOpenState(String platform) {
        return sharedPreferences.getBoolean("open" + platform, false);
    }

    public void removePlatformNickname(String platform) {
        editor.remove("nick" + platform);
        editor.commit();
    }

    public void removeAllPlatformNickname() {
        // Only these four platform names are cleared. A nickname saved under any other platform
        // string stays until removePlatformNickname is called with that string, and open states
        // are not touched.
        String[] platforms = new String[]{"sina", "tencent", "renren", "qzone"};
        for (int i = 0; i < platforms.length; i++) {
            editor.remove("nick" + platforms[i]);
        }
        editor.commit();
    }

    // 第三方帐号和新闻帐号是否绑定过，可以拿第三方账号做key
    public void setBindPlatformInfo(String account) {
        editor.putBoolean("bind" + account, true);
        editor.commit();
    }

    public boolean getBindPlatformInfo(String account) {
        return sharedPreferences.getBoolean("bind" + account, false);
    }

    /**
     * 存储ListColumn
     */
    public void setLeftColumnList(List<NaviColumn> list) {
        // A null or empty list returns without writing, so a previously saved list remains and
        // getLeftColumnList keeps returning it.
        if (list == null || list.size() == 0) {
            return;
        }
        // getLeftColumnList loops up to this count. Entries at higher indexes, left by a longer
        // earlier list, stay in the file but are never read.
        editor.putInt(COLUMN_COUNT, list.size());
        for (int i = 0; i < list.size(); i++) {
            // Each column is flattened into five keys suffixed with its index. For example, column
            // 2 uses COLUMN_ID2, COLUMN_LEVEL2, COLUMN_LOGO2, COLUMN_PARENT_ID2 and COLUMN_NAME2.
            editor.putInt(COLUMN_ID + i, list.get(i).id);
            editor.putInt(COLUMN_LEVEL + i, list.get(i).level);
            editor.putLong(COLUMN_LOGO + i, list.get(i).logoId);
            editor.putInt(COLUMN_PARENT_ID + i, list.get(i).parentId);
            editor.putString(COLUMN_NAME + i, list.get(i).name);
        }
        editor.commit();
    }

    /**
     * 返回ListColumn
     */
    public List<NaviColumn> getLeftColumnList() {
        List<NaviColumn> list = new ArrayList<NaviColumn>();

        int count = sharedPreferences.getInt(COLUMN_COUNT, 0);
        // A count of 0 means no list was saved, so the asset list is used; the loop below then
        // runs zero times and returns the asset list unchanged. When a count is saved, the asset
        // file is not read at all.
        if (count == 0) {
            list = getAssetsData(); // 读取assets文件夹下的column的json文件内容
        }

        for (int i = 0; i < count; i++) {
            NaviColumn nc = new NaviColumn();
            // These reads match the writes in setLeftColumnList key for key and type for type;
            // logoId is the only field stored as a long.
            nc.id = sharedPreferences.getInt(COLUMN_ID + i, 0);
            nc.level = sharedPreferences.getInt(COLUMN_LEVEL + i, 0);
            nc.logoId = sharedPreferences.getLong(COLUMN_LOGO + i, 0);
            nc.parentId = sharedPreferences.getInt(COLUMN_PARENT_ID + i, 0);
            nc.name = sharedPreferences.getString(COLUMN_NAME + i, "");
            list.add(nc);
        }

        return list;
    }

    /**
     * 读取assets文件夹下的column的json文件内容
     */
    public List<NaviColumn> getAssetsData() {
        List<NaviColumn> list = new ArrayList<NaviColumn>();

        AssetManager asset = context.getAssets();
        InputStream in;
        try {
            in = asset.open("column.json");
            // The whole column.json asset is copied into memory in chunks of up to 1024 bytes.
            // ByteArrayOutputStream.toString() then decodes it with the platform default charset.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            stream.close();
            in.close();
            String result = stream.toString();
            // The result of JsonParseUtil.getLeftColumns replaces the empty list only after the
            // whole file has been read.
            list = JsonParseUtil.getLeftColumns(result);
        } catch (IOException e) {
            // If opening or reading the asset throws an IOException, the message is logged and the
            // empty list created above is returned, so the caller gets an empty list instead of an
            // exception.
            DebugLog.e("error", e.getMessage());
        }

        return list;
    }

}
