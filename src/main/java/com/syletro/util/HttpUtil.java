package com.syletro.util;

import com.lorvinia.util.TCHttpUtil;

/**
 * The phone books' HTTP helper: the same GET/POST as the chat module's TCHttpUtil, which returns "" on failure.
 */
public class HttpUtil extends TCHttpUtil {
}
