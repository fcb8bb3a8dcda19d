/*
 * Stand-in for the QQ SDK's login listener, with the callbacks that PackQQLoginHelper implements.
 * QQ sign-in is a sign-in service that no registry serves.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int warningCode);
}
