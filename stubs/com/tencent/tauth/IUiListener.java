// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): hears how a request to the QQ app ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
