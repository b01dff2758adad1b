/*
 * Specification option holding a model name and an image string.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class SpecBean extends BaseBean {
    public String model_name, img;
}
