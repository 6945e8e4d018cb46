// Stand-in for the UC pay SDK's init entry (a billing service that no registry serves): init is
// done at once and answered with a Response of type 100.
package cn.uc.paysdk;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class PaySdk {
    public static final int INIT_DONE = 100;

    public static void init(SDKCallbackListener listener) {
        listener.onSuccessful(0, new Response(INIT_DONE, null));
    }
}
