// Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError); the app reads none of its details.
package com.tencent.tauth;

public class UiError {
}
