/*
 * Stand-in for the QQ SDK's error type, holding the message that PackQQLoginHelper reads.
 * QQ sign-in is a sign-in service that no registry serves.
 */
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
