/*
 * Empty subclass of the JPush common service that adds nothing to what it inherits.
 */
package com.galtaren.app.base;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
