// Stand-in for the UC game SDK's AliLackActivityException: an SDK call was given no activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("no activity");
    }
}
