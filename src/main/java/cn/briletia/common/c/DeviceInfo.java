/*
 * Captures the external storage root path and the device SDK level once, when the class is first
 * initialized.
 */
package cn.briletia.common.c;

import android.os.Build;
import android.os.Environment;

public class DeviceInfo {

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
