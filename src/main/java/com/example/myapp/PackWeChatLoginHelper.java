/*
 * Placeholder WeChat login that never signs in: login reports a not-configured error through the
 * bridge, handleResponse ignores its input, and isAvailable returns false.
 */
package com.example.myapp;

import android.app.Activity;

/**
 * PackWeChatLoginHelper —— 微信原生登录辅助类（占位）
 *
 * 当前未启用：发起登录时直接回报“未配置”错误。
 */
public class PackWeChatLoginHelper {

    private final PackJsBridge bridge;

    public PackWeChatLoginHelper(Activity activity, PackJsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * 发起微信登录授权（占位实现）
     */
    public void login() {
        // With a null bridge, login does nothing at all.
        if (bridge != null) {
            bridge.dispatchWeChatLoginError("微信原生登录未配置");
        }
    }

    /**
     * 处理微信授权回调（占位实现）
     */
    public static void handleResponse(Object resp) {
        // 空实现
    }

    /** 是否可用（当前始终不可用） */
    public boolean isAvailable() {
        return false;
    }
}
