/*
 * Single-method contract for anything that can be told to reload.
 */
package cn.ralravex.shopping.activity.listener;

public interface Reloadable {

    public void reload();
}
