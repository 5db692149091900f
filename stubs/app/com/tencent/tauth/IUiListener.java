/* STAND-IN for the Tencent open SDK (sign-in and share services are not rebuilt): the listener it reports to. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
