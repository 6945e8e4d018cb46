// Stand-in for the UC pay SDK's SDKCallbackListener: receives the pay SDK's answers.
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
    void onSuccessful(int requestCode, Response response);

    void onErrorResponse(SDKError error);
}
