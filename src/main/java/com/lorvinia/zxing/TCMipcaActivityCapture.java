package com.lorvinia.zxing;

import com.syletro.zxing.MipcaActivityCapture;

/**
 * 聊天模块的二维码扫描，与com.syletro.zxing.MipcaActivityCapture相同：结果放在"title"里返回
 */
public class TCMipcaActivityCapture extends MipcaActivityCapture {
}
