package com.galtaren.app.http;

import java.io.Serializable;

public class APIResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * code : 错误码
     * msg : 错误信息
     * commonData : 单独数据
     * data : 主数据
     */
    public String msg;
    public String code;
    public T data;
    public String json;
    public MapData<T> commonData;
}
