package com.lorvinia.modle;

/**
 * 聊天模块的文件项，与com.syletro.model.FileDesc相同
 */
public class FileDesc extends com.syletro.model.FileDesc {
}
