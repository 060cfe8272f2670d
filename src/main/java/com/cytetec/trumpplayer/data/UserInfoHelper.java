/*
 * Stores the signed-in user's profile, balances, login and pay methods and sound switches in one
 * private SharedPreferences file, through static getters and setters. Each call fetches the file
 * through BaseApplication's context, so BaseApplication.onCreate must have run before any of them.
 * Writes go through apply, so a read right after a save already sees the new value while the disk
 * write finishes in the background. Missing keys fall back to fixed defaults: "" for strings, 0
 * for numbers, "0000-00-00" for the birth date and true for both sound switches.
 */
package com.cytetec.trumpplayer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytetec.trumpplayer.base.BaseApplication;

/**
 * The signed-in user's data, kept in SharedPreferences. Strings default to "" so that callers
 * can call equals on them.
 */
public class UserInfoHelper {
    /**
     * Renaming this file name makes every stored value unreachable, since the old file keeps them.
     */
    private static final String PREFS = "user_info";

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Every int here defaults to 0, so an unset sex and a real zero balance read the same.
     */
    private static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getFuncapId() {
        return getString("funcapid", "");
    }

    public static void saveFuncapId(String funcapId) {
        putString("funcapid", funcapId);
    }

    public static String getUserNickname() {
        return getString("nickname", "");
    }

    public static void saveNickName(String nickname) {
        putString("nickname", nickname);
    }

    public static String getUserHeadImgUrl() {
        return getString("head_img_url", "");
    }

    public static void saveHeadImgUrl(String url) {
        putString("head_img_url", url);
    }

    /**
     * 1 男, 2 女, 3 保密, 0 unset.
     */
    public static int getUserSex() {
        return getInt("sex");
    }

    public static void saveUserSex(int sex) {
        putInt("sex", sex);
    }

    public static String getUserBirthDate() {
        return getString("birth_date", "0000-00-00");
    }

    public static void saveBirthDate(String date) {
        putString("birth_date", date);
    }

    /**
     * "WECHAT_LOGIN", "ALIPAY_LOGIN", or another method.
     */
    public static String getLoginMethod() {
        return getString("login_method", "");
    }

    public static void saveLoginMethod(String loginMethod) {
        putString("login_method", loginMethod);
    }

    /**
     * "wx" for a WeChat login, "alipay" for an Alipay login, else "".
     */
    public static String getTerminalType() {
        // The login method defaults to "", so equals never sees null; for example "ALIPAY_LOGIN"
        // gives "alipay", while any other value, "" included, gives "".
        String loginMethod = getLoginMethod();
        if (loginMethod.equals("WECHAT_LOGIN")) {
            return "wx";
        } else if (loginMethod.equals("ALIPAY_LOGIN")) {
            return "alipay";
        }
        return "";
    }

    public static String getUserMobile() {
        return getString("mobile", "");
    }

    public static void saveUserMobile(String mobile) {
        putString("mobile", mobile);
    }

    public static int getFuncapCoin() {
        return getInt("funcoin");
    }

    public static void saveFuncoin(int coin) {
        putInt("funcoin", coin);
    }

    public static int getFuncapBean() {
        return getInt("funbean");
    }

    public static void saveFunbean(int bean) {
        putInt("funbean", bean);
    }

    public static int getFuncapCoupon() {
        return getInt("coupon");
    }

    public static void saveFuncapCoupon(int coupon) {
        putInt("coupon", coupon);
    }

    public static int getFuncapNowIntegral() {
        return getInt("now_integral");
    }

    public static void saveFuncapNowIntegral(int integral) {
        putInt("now_integral", integral);
    }

    public static String getPayMethod() {
        return getString("pay_method", "");
    }

    public static void setPayMethod(String payMethod) {
        putString("pay_method", payMethod);
    }

    /**
     * Both switches default to true, so music and effects count as on until the user turns them
     * off in the settings screen.
     */
    public static boolean getBackgroundMusicState() {
        return prefs().getBoolean("background_music", true);
    }

    public static void saveBackgroundMusicState(boolean on) {
        prefs().edit().putBoolean("background_music", on).apply();
    }

    public static boolean getSoundEffectState() {
        return prefs().getBoolean("sound_effect", true);
    }

    public static void saveSoundEffectState(boolean on) {
        prefs().edit().putBoolean("sound_effect", on).apply();
    }
}
