/*
 * Keeps the API 16 postOnAnimation call in its own class, so that only callers that reach it load
 * it.
 */
package com.syletro.view;

import android.annotation.TargetApi;
import android.view.View;

// 防止类的Initialization而导致的NoSuchMethodError
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
