/*
 * Holds a single permission-name string constant inside a nested permission class and nothing
 * else.
 */
package com.galtaren.app;

/**
 * 类说明：App Permission权限配置类
 */
public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.whtxcloud.sslm.permission.JPUSH_MESSAGE";
    }
}
