package cn.ralravex.shopping.wxapi;

/**
 * WeChat answers a share by starting the activity <app package>.wxapi.WXEntryActivity; the share
 * library's relay handles that answer.
 */
public class WXEntryActivity extends cn.briletia.share.activity.WXEntryActivity {
}
