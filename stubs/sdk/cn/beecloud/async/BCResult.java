// Stand-in for the BeeCloud payment SDK's result base (cn.beecloud.async.BCResult).
package cn.beecloud.async;

public abstract class BCResult {
}
