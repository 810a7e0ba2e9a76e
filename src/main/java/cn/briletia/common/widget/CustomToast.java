/*
 * Builds toasts whose view is a centred white-text TextView on a frame background, and keeps one
 * static toast so that repeated showText calls reuse it. makeText creates and configures the view.
 * showText either rebuilds the toast through makeText or only swaps the text on the one still
 * visible. Neither method calls show(), so the caller must do that.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * @description 简单的可设置显示内容的Toast
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, String msg, int len) {
        CustomToast toast = new CustomToast(context);
        TextView textView = new TextView(context);
        textView.setBackgroundResource(background);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(2.75f, 0.1f, 0.1f, 0xBB000000);
        textView.setText(msg);
        toast.setView(textView);
        toast.setDuration(len);
        return toast;
    }

    private static CustomToast lastToast;

    private static int background = android.R.drawable.toast_frame;

    // 仍在显示的Toast只更新文字，否则新建一个
    public static CustomToast showText(Context context, String text) {
        // The cast in the else branch holds because every toast made here has a TextView as its
        // view.
        if (lastToast == null || lastToast.getView().getWindowVisibility() != View.VISIBLE) {
            lastToast = CustomToast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            ((TextView) lastToast.getView()).setText(text);
        }
        return lastToast;
    }

}
