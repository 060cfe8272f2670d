/*
 * Callback interface with one auth method plus three distinct authorization result codes.
 */
package com.cytetec.trumpplayer.common;

/**
 * 权限认证结果码
 */

public interface IAuthorization {
    int AUTHORIZE_SUCCESS = 0xa6;
    int AUTHORIZE_FAILURE = 0xa7;
    int AUTHORIZE_TEST = 0xa8;
    
    void auth();
}
