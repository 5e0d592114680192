/*
 * Shows a DrawingWithoutBezier view as the activity's whole content, with no other setup.
 */
package com.syletro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syletro.view.DrawingWithoutBezier;

/**
 * Activity 手写绘图
 */
public class HandPath extends Activity  
{  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        setContentView(new DrawingWithoutBezier(this));  
    }  
}
