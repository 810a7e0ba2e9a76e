/*
 * Single-method contract for anything that can be told to refresh.
 */
package cn.ralravex.shopping.activity.listener;

public interface Refreshable {

    public void refresh();
}
