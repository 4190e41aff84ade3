/*
 * Callbacks a launch or activation screen implements; getContext gives a presenter a Context
 * through the view.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.mvp.view;

import android.content.Context;

/**
 * View of the launch/activation screens.
 */
public interface ILaunchMvpView {

    void showNetWorkErrorView();

    void showBoundDeviceView();

    void refreshQrCodeView();

    void deviceIsBounded();

    void delayIntoMainPage(int second);

    Context getContext();
}
