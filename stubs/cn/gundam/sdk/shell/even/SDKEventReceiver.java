// Stand-in for the UC game SDK's SDKEventReceiver: a receiver's @Subscribe methods get the SDK's
// events once it is registered with UCGameSdk.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
