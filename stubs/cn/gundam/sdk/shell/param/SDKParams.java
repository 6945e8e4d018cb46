// Stand-in for the UC game SDK's SDKParams (a sign-in and billing service that no registry
// serves): the named values handed to an SDK call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
