// Stand-in for the UC game SDK's AliNotInitException: an SDK call came before initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("SDK not inited");
    }
}
