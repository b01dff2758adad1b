/*
 * Payment parameter holder that implements Serializable directly instead of extending BaseBean;
 * all seven values are strings.
 */
package com.galtaren.app.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID = 1L;
    public String appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign;
}
