// Stand-in for the collaboration SDK (com.belrazo, not served): the callback of an SDK request.
package com.belrazo.sdk.common;

public interface ApiCallback<T> {
    void onCompleted(T result);

    void onError(int code, String message);
}
