package com.cytetec.trumpplayer.common;

/**
 * @Description: 公用键值常量存放工具类
 */

public interface Constants {

    //.......................键值类常量............................

    String URL = "URL";    //webview跳转url Key
    String TITLE = "TITLE";//webview跳转标题

    /**
     * Entry-path key; its values are the FROM_STYLE strings below, and absent means open the home
     * page.
     */
    String EXTRA_KEY_FROM = "FROM";//主界面跳转标志   none:直接跳至首页
    String FROM_STYLE_BACK = "FROM_BACK";//从app直接跳至首页
    String FROM_STYLE_ENTERTAIMENT = "FROM_ENTERTAINMENT";//从某vr相关页面跳转至首页并且跳转至乐园
    String EXTRA_KEY_IS_FIRST_JUMP = "FIRST_JUMP";//记录是否首次跳转至娱乐模式

}
