/*
 * Shared constants: the page size, the preferences file name, key strings for values stored about
 * login and the current user, fixed image addresses, an HTML head snippet for web content, and a
 * push alias and tag.
 */
package com.galtaren.app.constant;

public class Constant {

    public final static int PAGE_SIZE = 10;
    /**
     * SP_NAME is not final, so code elsewhere can reassign it at run time, after which reads and
     * writes go to a different preferences file.
     */
    public static String SP_NAME = "integral";

    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final String TOKEN = "token";
    public static final String POINT = "point";
    public static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    public static final String NAME = "name";
    public static final String ISFIRSTPERMISSION = "permission";
    public static final String HEADPATH = "headPath";
    public static final String ISLOGIN = "isLogin";
    public static final String USERID = "userId";
    /**
     * PHONE's key is mobile, the same text as the mobile field in UserBean.
     */
    public static final String PHONE = "mobile";
    public static final String PWD = "pwd";
    public static final String isRemember = "isRemember";
    public static final String isAdmin = "isAdmin";
    public static final String comName = "comname";
    public static final String loginCode = "loginCode";
    public static final String defaultHead = "http://www.xnnews.com.cn/wenyu/lxsj/201704/W020170418672304979001.jpg";
    public static final String defaultGoods = "http://img5.imgtn.bdimg.com/it/u=151098440,2038464879&fm=26&gp=0.jpg";
    /**
     * The head sets a device-width viewport with zoom disabled and caps images at the container
     * width with auto height, so wide images shrink without distortion.
     */
    public static final String WEBHEAD = "<head><meta content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" name=\"viewport\" /> <style>img{max-width:100%; height : auto !important}</style></head>";

    public final static String JPUSH_Alias = "demo_alias";
    public final static int JPUSH_TAG = 588423;

    public static final String CATE = "cate";
    public static final String CITY = "city";

    public static final String[] pics = new String[]{
            "http://img.pconline.com.cn/images/upload/upc/tx/photoblog/1206/24/c6/12106690_12106690_1340519372203.jpg",
            "http://pic11.photophoto.cn/20090520/0034034893511525_b.jpg",
            "http://img06.hc360.cn/06/busin/136/104/b/06-136104246.jpg",
            "http://img4.duitang.com/uploads/item/201407/09/20140709181114_22zZv.thumb.700_0.jpeg",
            "http://img5.duitang.com/uploads/item/201412/19/20141219213450_Wur2m.thumb.700_0.jpeg"
    };


}
