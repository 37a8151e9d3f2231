/*
 * Groups callback interfaces for asynchronous results. One reports a single outcome through a
 * BWError, and the others deliver one, two or three typed values on success or a BWError on
 * failure.
 */
package cn.com.vellavia.nightvision.features.common;

public class BWCommonCallbacks {
    public interface BWCompletionCallback {
        void onResult(BWError error);
    }

    public interface BWCompletionCallbackWith<T> {
        void onSuccess(T param);

        void onFailure(BWError error);
    }

    public interface BWCompletionCallbackWithTwoParam<X, Y> {
        void onSuccess(X x, Y y);

        void onFailure(BWError error);
    }

    public interface BWCompletionCallbackWithThreeParam<X, Y, Z> {
        void onSuccess(X x, Y y, Z z);

        void onFailure(BWError error);
    }
}
