package com.galtaren.app.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.bean.AwardBean;
import com.galtaren.app.bean.AwardInfoBean;
import com.galtaren.app.bean.DailyBean;
import com.galtaren.app.bean.GoodsBean;
import com.galtaren.app.bean.LeaveBean;
import com.galtaren.app.bean.MsgBean;
import com.galtaren.app.bean.NoteBean;
import com.galtaren.app.bean.OrderBean;
import com.galtaren.app.bean.PeopleDetailBean;
import com.galtaren.app.bean.ProBean;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.bean.TaskBean;
import com.galtaren.app.bean.TicketBean;
import com.galtaren.app.bean.TotalPointBean;
import com.galtaren.app.bean.VerifyBean;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.garrono.retrofit.APIClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Web请求接口
 */
public class WebServiceApi {
    /**
     * 单例
     */
    private volatile static WebServiceApi instance;

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private WebServiceApi() {
    }

    public static WebServiceApi getInstance() {
        // After the first creation, this check returns without taking the lock.
        if (instance == null) {
            synchronized (WebServiceApi.class) {
                // Two threads can both pass the outer check. Only the first to take the lock
                // creates the instance, and the volatile field makes the fully built object
                // visible to the other thread.
                if (instance == null) {
                    instance = new WebServiceApi();
                }
            }
        }
        return instance;
    }

    /**
     * 发送验证码
     *
     * @param mobile       手机号
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void sendCodeRequest(String mobile, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        // postParam gets false, so no uid is added. Registration, login, password reset and the
        // server list request are sent the same way.
        APIClient.getInstance().getAPIService().PostAPI("user/send_code", postParam(map, false)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 注册
     * mobile	注册手机号
     * code  	短信验证码
     * name  	公司名称
     * principal 	负责人
     * com_mobile  	票据识别码
     *
     * @param mobile       注册手机号
     * @param code         短信验证码
     * @param name         公司名称
     * @param principal    负责人
     * @param com_mobile   公司手机号
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void registerRequest(String mobile, String code, String name, String principal, String com_mobile, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("name", name);
        map.put("principal", principal);
        map.put("com_mobile", com_mobile);
        APIClient.getInstance().getAPIService().PostAPI("user/com_register", postParam(map, false)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 登录
     * mobile     	注册手机号
     * password   	登录密码
     * account_code	设备唯一标识
     *
     * @param mobile       手机号
     * @param password     密码
     * @param account_code 设备唯一标识
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void loginRequest(String mobile, String password, String account_code, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("account_code", account_code);
        APIClient.getInstance().getAPIService().PostAPI("user/login", postParam(map, false)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 忘记密码
     * mobile 	注册手机号
     * code  	短信验证码
     * password  	登录密码
     * re_password 	确认密码
     *
     * @param mobile       手机号
     * @param code         短信验证码
     * @param password     密码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void forgetPwdRequest(String mobile, String code, String password, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);
        // re_password is filled from the same argument, so the server always receives matching
        // values. Any check that the user typed the new password twice has to happen before this
        // call.
        map.put("re_password", password);
        APIClient.getInstance().getAPIService().PostAPI("user/forget_password", postParam(map, false)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 登录后首页工作台
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void workBenchRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // The map starts empty, so with flag true the body carries only the uid.
        APIClient.getInstance().getAPIService().PostAPI("user/workbench", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 我的积分 年度查看
     * year 	年份：2017
     * month  	月份：全年：0  1-12月：1月~12月
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myIntegralRequest(String year, String month, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", year);
        // year and month are sent as given strings without any check. Per the comment above, month
        // "0" asks for the whole year.
        map.put("month", month);
        APIClient.getInstance().getAPIService().PostAPI("user/my_integral", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 当月单价扣分明细
     * uid    	用户id
     * year 	年份:2017
     * month  	月份: 1月：1  2月：1  ……
     * page  	页    码
     *
     * @param uid          uid
     * @param year         年
     * @param month        月
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void dayPriceBuckleRequest(String uid, String year, String month, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("year", year);
        map.put("month", month);
        map.put("page", String.valueOf(page));
        // postParam gets false here so the caller's uid stays in the map; true would overwrite it
        // with the stored userId. The anonymous TypeToken subclass keeps List<DailyBean> available
        // at run time despite generic erasure, which lets the callback parse the data as a typed
        // list.
        APIClient.getInstance().getAPIService().PostAPI("user/day_price_buckle", postParam(map, false)).enqueue(new APICallback(activity, resListener, new TypeToken<List<DailyBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 我的积分详情
     * id    	产品、项目的id
     *
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void integralInfoRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/integral_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 积分明细
     * id    	id
     *
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void integralDetailRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/integral_detail", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }


    /**
     * 固定积分
     * year 	年份：2017
     * month  	月份：全年：0  1-12月：1月~12月
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void fixedIntegralRequest(String year, String month, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", year);
        map.put("month", month);
        APIClient.getInstance().getAPIService().PostAPI("user/fixed_integral", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 本月奖罚记录
     * year 	年份：2017
     * month  	月份：全年：0  1-12月：1月~12月
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void prizeBuckleRequest(String year, String month, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", year);
        map.put("month", month);
        APIClient.getInstance().getAPIService().PostAPI("user/prize_buckle", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 其他积分
     * year 	年份：2017
     * month  	月份：全年：0  1-12月：1月~12月
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void otherIntegralRequest(String year, String month, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", year);
        map.put("month", month);
        APIClient.getInstance().getAPIService().PostAPI("user/other_integral", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 本年积分累计
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void accumulateIntegralRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/accumulate_integral", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<TotalPointBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 本年积分排行
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void integralRankingRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/integral_ranking", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<RankPointBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 积分报表
     * id 	用户id
     * type 	类型:1按日 2按月 3按年
     * start_time 	开始时间（类型为3时不传）
     * end_time  	结束时间（仅类型为2时传）
     *
     * @param id           用户id
     * @param type         类型
     * @param start_time   开始时间
     * @param end_time     结束时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void statementRankingRequest(String id, int type, String start_time, String end_time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        // start_time goes out only for types other than 3, and only when non-empty. Example: type
        // 3 with both times filled sends just id, type and uid.
        if (type != 3 && !TextUtils.isEmpty(start_time)) {
            map.put("start_time", start_time);
        }
        // end_time is sent only for type 2. Types 1 and 3 drop it even when the caller passes one.
        if (type == 2 && !TextUtils.isEmpty(end_time)) {
            map.put("end_time", end_time);
        }
        APIClient.getInstance().getAPIService().PostAPI("user/statement_ranking", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取筛选条件
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void getConditionRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/get_condition", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 自定义搜索
     * start_time 	开始时间 : 2017-10-08
     * end_time  	结束时间 : 2017-10-30
     * keyword 	关键词 :  测试
     * type  	题材：1（广告产品），2（短视频产品） 3（活动项目） 4（其他积分项目）5（现金产品） 6 （蔬菜产品）
     * tag  	标签：
     * cate_id  	状态：积分来源：4（其他产品）5（其他项目） 6（固定积分）
     * event_id  	事件id : 1
     * status  	状态 :1待审核 2 审核通过 3 审核退回 4审核失败 5暂存
     * page  	页码
     *
     * @param keys         接口字段名称
     * @param values       接口字段值
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void customSearchRequest(String[] keys, String[] values, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // keys and values are parallel arrays. values must be at least as long as keys, or the
        // loop throws ArrayIndexOutOfBoundsException; values past keys.length are ignored. A null
        // or empty value drops the field instead of sending it blank. If a key repeats, the last
        // non-empty value wins.
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }
        APIClient.getInstance().getAPIService().PostAPI("user/custom_search", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 积分搜索
     * type	查看角色类型：1（我的积分） 2（其他积分） 3 （积分累计） 4（积分排行）
     * time	积分项目时间格式：2017
     * status	产品/项目状态：1待审核 2审核中 3审核退回 4审核通过 5暂存 6审核失败
     * start_time	开始时间 : 2017-10-08
     * end_time	结束时间 : 2017-10-30
     * theme	题材 : 广告产品
     * page	页码
     *
     * @param page         页码
     * @param type         角色
     * @param time         2017
     * @param status       状态
     * @param start_time   开始时间
     * @param end_time     结束时间
     * @param theme        题材
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void integralSearchRequest(int page, int type, String time, String status, String start_time, String end_time, String theme, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        // type and page are always sent. Each filter below is sent only when non-empty, so an
        // unused filter is left out rather than sent blank.
        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(start_time)) {
            map.put("start_time", start_time);
        }
        if (!TextUtils.isEmpty(end_time)) {
            map.put("end_time", end_time);
        }
        if (!TextUtils.isEmpty(theme)) {
            map.put("theme", theme);
        }
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/integral_search", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<AwardBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 我申请的积分审核
     * type 	类型:1待申请 2待审核
     * time 	时间:2017
     * status 	状态:1待二审 2待三审
     * start_time 	开始时间2017-10-08
     * end_time 结束时间:2017-10-30
     * theme	题材
     * page 	页码
     *
     * @param page         页码
     * @param type         类型
     * @param type_cate    分类
     * @param time         2017
     * @param status       状态
     * @param start_time   开始时间
     * @param end_time     结束时间
     * @param theme        题材
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void checkListRequest(int page, int type, int type_cate, String time, String status, String start_time, String end_time, String theme, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("type_cate", String.valueOf(type_cate));
        // type and type_cate are always sent. The text filters are added only when non-empty.
        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(start_time)) {
            map.put("start_time", start_time);
        }
        if (!TextUtils.isEmpty(end_time)) {
            map.put("end_time", end_time);
        }
        if (!TextUtils.isEmpty(theme)) {
            map.put("theme", theme);
        }
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/my_check_pending", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<VerifyBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 用户搜索
     * name  	用户名（输入关键字可搜索）
     *
     * @param name         用户名
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void userSearchRequest(String name, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        APIClient.getInstance().getAPIService().PostAPI("user/user_search", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 临时事件搜索
     * event_name  	搜索事件名称
     *
     * @param event_name   事件名
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void eventSearchRequest(String event_name, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_name", event_name);
        APIClient.getInstance().getAPIService().PostAPI("user/search_event", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 添加临时事件
     * event_name  	搜索事件名称
     * cate_id  	事件类型(活动项目需要传)
     *
     * @param event_name   事件名
     * @param cate_id      类型
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addTemporaryEventRequest(String event_name, String cate_id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_name", event_name);
        // cate_id is sent only when non-empty, as the comment above requires it just for activity
        // projects.
        if (!TextUtils.isEmpty(cate_id)) {
            map.put("cate_id", cate_id);
        }
        APIClient.getInstance().getAPIService().PostAPI("user/add_temporary_event", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 添加自定义积分
     * user_id  	参与人信息：2,3,4
     * theme  	题材：广告产品、短视频产品、现金产品、蔬菜产品
     * event_id  	事件id：搜索事件返回id，参选择事件，自己输入事件传0
     * other_user_id	组内其他人（固定项目职务）
     * cate_id  	类型：1 （产品），2（项目）
     * tag_id  	标签：产品类型--》标签选择的类型
     * desc  	描述：拼接在一起，一块传上去
     * name  	产品名称/项目名称
     * value  	单价/预算/每天/预算
     * data  	保量
     * unit  	单位
     * reason  	备注
     * sign  	签名文字
     * url_list  	文章链接
     * play_url_list  	播放链接
     * sign_url_list  	标识链接
     * promotion_url_list  	推广链接
     * big_pic  	主图：调用样图上传接口获取样图id
     * small_pic  	识别图：调用样图上传接口获取样图id
     * project_desc  	富文本框（html）
     * activity_content    	 无需传
     * date_id  	时间封面id===》调用上传文件的接口，获取样图id
     * money_id  	日常费用id===》同上
     * file_id  	附件id===》同上
     * res_plat  	二级审核单位：1市场部  2技术部  3运营中心
     * discuss_open 	评论是否公开   0公开  1不公开
     * des_pic_ids  	描述图===》同date_id
     *
     * @param keys         接口字段
     * @param values       接口字段值
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addThemeRequest(String[] keys, String[] values, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // Same parallel-array rule as the search request: values must cover every key, null or
        // empty values are left out, and a repeated key keeps its last non-empty value.
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }
        APIClient.getInstance().getAPIService().PostAPI("user/add_theme", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 确定提交:图生成id
     * file0、file1…  (图片文件)
     *
     * @param paths        图片地址列表
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void fileRequest(List<ImageBean> paths, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // The part index is the list position, not a count of files added. Entries with an empty
        // picUrl therefore leave gaps: if the second of three entries is empty, the parts are
        // file0 and file2. If every entry is empty, or the list is empty, no file part is added at
        // all.
        for (int i = 0; i < paths.size(); i++) {
            if (!TextUtils.isEmpty(paths.get(i).picUrl)) {
                File file = new File(paths.get(i).picUrl);
                RequestBody photoRequestBody = RequestBody.create(MultipartBody.FORM, file);
                // The key carries the file name into the part header: the quote after the index
                // closes the name and the rest adds a filename attribute, so the server sees a
                // file upload and not a plain field. For i = 2 and a path ending in a.jpg, the key
                // is file2";filename="a.jpg and the header reads name="file2";filename="a.jpg".
                map.put("file" + i + "\";filename=\"" + file.getName(), photoRequestBody);
            }
        }
        APIClient.getInstance().getAPIService().PostImageAPI("user/upload_image", map).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 我的抽奖券
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myTicketRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/my_lottery_ticket", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<TicketBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 活动查看
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void activityRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/activity", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 参与活动
     * activity_id	活动ID
     * sum	申请数量
     * @param activity_id 活动ID
     * @param sum         申请数量
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void applyActivityRequest(String activity_id, String sum, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("activity_id", activity_id);
        map.put("sum", sum);
        APIClient.getInstance().getAPIService().PostAPI("user/apply_activity", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 未读（已读）通知列表
     * type 	通知类型（未读/已读）
     * page 	页码
     *
     * @param type         通知类型
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void noticeListRequest(int type, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        // Both the unread and the read list go to notice_unread; only the type value tells them
        // apart.
        APIClient.getInstance().getAPIService().PostAPI("user/notice_unread", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<NoteBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 我发布的通知(未推送（已推送）)
     * status 	0已推送 1未推送 2待发布
     * page 	页码
     *
     * @param status       状态
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myPushNoticeRequest(int status, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", String.valueOf(status));
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/my_push_notice", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<NoteBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 发布/编辑通知
     * id 	通知id 编辑时传对应的id
     * title  	标题
     * rank	用户职位组  用户职位组id  选择用户的职位组
     * rank_id	用户id 调用用户搜索返回的id
     * desc 1	计划 暂时隐藏 分两层级别 三级栏目  活动：无 指标：一级 培训二级：无 安排：无 信息：一级 激励:一级 日常：一级
     * desc 2
     * desc 3
     * plan 1	第二级栏目id
     * send_user 	发送对象：选填
     * is_online 	1指定上线时间 0立即发布
     * onlie_time 	上线时间
     * status 	1草稿状态 0发布
     * notice_type  类型：随机应变
     * 类型：1活动 2指标 3培训 4安排 5信息
     * image_ids 样图id，如果要删除，就在对应的样图描述字段打*  例如：quality_报道*
     * quality	描述，只传text中带*的描述  注：如果删掉样图和描述可以只传*
     * end_time 结束时间    培训 安排 时必填
     * text 	描述  注：如果删掉样图和描述可以只传*
     * report_type 请假类型为活动培训（日常费用请假）
     * 1考核形式：笔试、路演、模拟谈单、考试 报道
     * 2培训内容2
     * cost  费用合计、请假人数
     * money 日常费用--1收益主体   2费用
     *
     * @param id           id
     * @param keys         接口字段
     * @param values       接口字段值
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void noticePushRequest(String id, String[] keys, String[] values, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // id is put before the key loop, so a non-empty "id" among the keys replaces it. With an
        // empty id, no id field is sent at all, which the comment above describes as creating a
        // new notice rather than editing one.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }
        APIClient.getInstance().getAPIService().PostAPI("user/notice_push", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 通知详情
     * id 	通知id
     *
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void noticeInfoRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/notice_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 任务申请列表
     * type 	1申请任务 2接受的任务 3我申请的任务 4已接的任务
     * page 	页码
     *
     * @param type         1申请任务 2接受的任务 3我申请的任务 4已接的任务
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void taskListRequest(int type, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/my_apply_task", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<TaskBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 添加/编辑申请任务
     * id	任务id
     * status	1点击发送 0 存在草稿
     * people	人数/参与人员职务组Id  参与人数  接口返回
     * depename	接单部门
     * deid	接单部门id
     * task_date	任务日期（不填则为永久）
     * task_end_date	任务结束日期（任务开始必填，任务时间点不填则为永久）
     * month	必填 (调用接口返回)
     * exe_id	创建任务负责人 必填
     * event_id	事件id
     * title	标题
     * grant	通知安排动机 （ 动机 + 工作分解 + 执行分工）
     * plan_type	1活动中/2 培训中
     * money 	报销金额
     * table	表单中字段
     * text	表单填写文字内容
     * table 格式为 表中字段=>内容|表中字段=>内容  例如：事件=>22|人数=>33
     * text  格式为第1段内容|第2段内容
     * reason 	备注
     * image_ids	样图id 文件id  格式 id, id
     * status	1状态1申请提交 0草稿
     *
     * @param id           id
     * @param keys         接口字段
     * @param values       接口字段值
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addTaskRequest(String id, String[] keys, String[] values, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // id is put before the key loop, so a non-empty "id" in keys overrides it. An empty id
        // sends no id field, which is the add case rather than the edit case.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }
        APIClient.getInstance().getAPIService().PostAPI("user/add_task", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 我申请的/我接的任务
     * type_cate	1待审核 2审核通过
     * status	1申请提交 2已接受 3不接受 4已执行 5执行中 6执行失败
     * type	1待申请 2待审核
     * time	2017
     * page	页码
     *
     * @param flag         0为申请的  其他为接的
     * @param type_cate    1待审核 2审核通过 3已接受
     * @param type         1待申请 2待审核 4已接的任务
     * @param status       状态
     * @param time         月份
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void mySendTaskRequest(int flag, int type_cate, String type, String status, String time, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type_cate", String.valueOf(type_cate));
        // type, status and time are optional and left out when empty. type_cate and page are
        // always present.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }
        map.put("page", String.valueOf(page));
        // flag 0 selects my_send_task; every other value selects task_take. Both get the same
        // parameters and are parsed as a TaskBean list.
        APIClient.getInstance().getAPIService().PostAPI(flag == 0 ? "user/my_send_task" : "user/task_take", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<TaskBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 任务详情(申请、接受任务详情)
     * id	任务id
     *
     * @param id           任务id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void taskInfoRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/task_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 周/月 计件表相关信息
     * type	1 周（团体负责人） 2周 （个人）
     * 3 月（团体负责人）4月（个人）
     * time	时间：2017
     *
     * @param type         1 周（团体负责人） 2周 （个人） 3 月（团体负责人）4月（个人）
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void prizeBuckleInfoRequest(int type, String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        // time is always put, even when empty. The response is parsed as a ProBean list.
        map.put("time", time);
        APIClient.getInstance().getAPIService().PostAPI("user/prize_buckle_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<ProBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 计件任务表相关信息
     * time	时间：2017
     *
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void prizeBuckleTaskRequest(String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        APIClient.getInstance().getAPIService().PostAPI("user/prize_buckle_task", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 管理者的任务完成表
     * time	时间：2017
     *
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void manageTaskRequest(String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        APIClient.getInstance().getAPIService().PostAPI("user/manage_prize_buckle_task", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 周/月 计件表详细列表
     * page	页码
     * type	1 周（团体负责人） 2周 （个人）
     * 3 月（团体负责人）4月（个人）
     * time	时间：周：2017.1~1（周的开始时间~结束时间）  月：2017~1
     *
     * @param page         页码
     * @param type         1 周（团体负责人） 2周 （个人） 3 月（团体负责人）4月（个人）
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void prizeBuckleDetailRequest(int page, int type, String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(type));
        map.put("time", time);
        // page, type and time are always sent, even when time is null or empty.
        APIClient.getInstance().getAPIService().PostAPI("user/prize_buckle_detail", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<AwardInfoBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 评分表
     * time	时间：周：2017.1~1（周的开始时间~结束时间）  月：2017~1
     * type	1 周（团体负责人） 2周 （个人）
     * 3 月（团体负责人）4月（个人）
     *
     * @param type         1 周（团体负责人） 2周 （个人） 3 月（团体负责人）4月（个人）
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void rateTaskInfoRequest(int type, String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("time", time);
        APIClient.getInstance().getAPIService().PostAPI("user/rate_task_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<AwardInfoBean>>() {
        }.getType(), requestCode));

    }

    /**
     * 倍数积分表
     * time	时间：周：2017.1~1（周的开始时间~结束时间）  月：2017~1
     * type	1 周（团体负责人） 2周 （个人）
     * 3 月（团体负责人）4月（个人）
     *
     * @param type         1 周（团体负责人） 2周 （个人） 3 月（团体负责人）4月（个人）
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void peopleTaskInfoRequest(int type, String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        map.put("type", String.valueOf(type));
        APIClient.getInstance().getAPIService().PostAPI("user/people_task_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<PeopleDetailBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 半年总额倍数表
     * time	时间：2017.1~1
     *
     * @param time         时间
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void peopleTaskInfo2Request(String time, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        // This uses the same endpoint as peopleTaskInfoRequest with type fixed to "3", but the
        // data is parsed as a list of AwardInfoBean instead of PeopleDetailBean. A caller must use
        // the method whose bean matches the screen it fills.
        map.put("type", "3");
        APIClient.getInstance().getAPIService().PostAPI("user/people_task_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<AwardInfoBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 我的通讯录(部门Id列表和对应的人力资源列表)
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myAddressBookRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/my_address_book", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 通讯录成员信息
     * user_id  	手机号或者id
     *
     * @param user_id      手机号或者id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void bookUserInfoRequest(String user_id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        APIClient.getInstance().getAPIService().PostAPI("user/book_user_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 修改登录密码
     * password_old	旧密码
     * password	新密码
     * re_password	确认新密码
     *
     * @param password_old 旧密码
     * @param password_new 新密码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void updatePasswordRequest(String password_old, String password_new, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("password_old", password_old);
        map.put("password", password_new);
        // re_password repeats password_new, so the confirmation always matches on the server side.
        // A comparison with a second input field must be done by the caller.
        map.put("re_password", password_new);
        APIClient.getInstance().getAPIService().PostAPI("user/update_password", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 个人中心
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myCenterRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/my_center", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 我的消息（工资单）
     * page	页码
     *
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myMessageRequest(int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // Only the page varies. The response is parsed as a MsgBean list.
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/my_message", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<MsgBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 请假列表
     * page	页码
     *
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myLeaveRequest(int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // Only the page varies. The response is parsed as a LeaveBean list.
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("user/my_leave", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<LeaveBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 请假详情
     * id	id
     *
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void leaveInfoRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/leave_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取请假条数据
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void getLeaveParameterRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/get_leave_parameter", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取关键词
     * type	1奖扣 2任务、公告、请假
     *
     * @param type         类型
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void getIntegralParameterRequest(int type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        APIClient.getInstance().getAPIService().PostAPI("user/get_integral_parameter", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 添加/编辑请假
     * id 	编辑时用，添加不用
     * submit	1提交  0存草稿
     * start_time	开始时间
     * end_time	结束时间
     * time_type	时间节点：1上午 2下午 3全天
     * leave_type	请假类型：1事假 2病假
     * duration_time	请假时间
     * role_ids	请假职位id
     * reason	备注
     *
     * @param id           id
     * @param keys         接口字段
     * @param values       接口字段值
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void leaveAddRequest(String id, String[] keys, String[] values, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // An empty id leaves out the id field, which is the add case. A non-empty "id" among the
        // keys overrides this one because the loop runs afterwards.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        // values must be at least as long as keys. Null or empty values are not sent, so a field
        // cleared in the form disappears from the request instead of being sent as "".
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }
        APIClient.getInstance().getAPIService().PostAPI("user/leave_add", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 审核数量
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void checkNumRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/my_check_state", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 积分撤回
     * <p>
     * id	任务、活动id
     * type	1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     *
     * @param isRecord     true为record_recall，false为first_check_recall
     * @param id           任务、活动id
     * @param type         1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void recallRequest(boolean isRecord, String id, int type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        // isRecord true recalls through record_recall; false goes to first_check_recall. Both get
        // the same id and type.
        APIClient.getInstance().getAPIService().PostAPI(isRecord ? "check/record_recall" : "check/first_check_recall", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 积分项目二次提交撤回
     * <p>
     * id	任务、活动id
     *
     * @param id           任务、活动id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void lastCheckRecallRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("check/last_check_recall", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 审核推送
     * id   	id
     * type 	type
     *
     * @param id           id
     * @param type         type
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void pushCheckRequest(String id, int type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        APIClient.getInstance().getAPIService().PostAPI("check/push_check", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 删除、重新提交(修改工时与修改频次 转交使用)
     *
     * @param isDelete     是否为删除 true为删除
     * @param id           id
     * @param type         1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     *                     其他相关接口
     *                     发送积分  type 1  时间 type 2  频次 type 3
     *                     一审，二审，三审  type 1
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void operationRequest(boolean isDelete, String id, int type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        // isDelete true goes to check/delete; false resubmits through check/draft_submit with the
        // same id and type.
        APIClient.getInstance().getAPIService().PostAPI(isDelete ? "check/delete" : "check/draft_submit", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 一审同意 或 驳回
     * id 	任务、活动id
     * type 	1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     * first_check_opinion 	一审通过意见 驳回：二审、三审积分发送后驳回给转发人需填写驳回意见
     *
     * @param isPass               是否通过 true为通过
     * @param id                   任务、活动id
     * @param type                 1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     * @param first_check_opinion  一审通过意见
     * @param activity             当前界面
     * @param resListener          回调接口
     * @param requestCode         请求code
     */
    public void firstCheckRequest(boolean isPass, String id, int type, String first_check_opinion, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        // An empty opinion is left out rather than sent blank. This applies to both pass and
        // reject.
        if (!TextUtils.isEmpty(first_check_opinion)) {
            map.put("first_check_opinion", first_check_opinion);
        }
        // isPass picks first_check_pass or first_check_reject, with an identical body.
        APIClient.getInstance().getAPIService().PostAPI(isPass ? "check/first_check_pass" : "check/first_check_reject", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 二审，三审同意 或 驳回
     * id 	任务、活动id
     * type 	1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     * last_check_opinion 	二审通过意见
     * first_integral 	一审时间倍数积分
     * record_integral 	一审频次分数
     *
     * @param isPass             是否通过 true为通过
     * @param id                 任务、活动id
     * @param type               1 任务 2项目活动 3 其他积分（固定、公益、竞赛、补卡）
     * @param last_check_opinion 二审通过意见
     * @param record_integral    一审频次分数
     * @param first_integral     一审时间倍数积分
     * @param activity           当前界面
     * @param resListener        回调接口
     * @param requestCode       请求code
     */
    public void lastCheckRequest(boolean isPass, String id, int type, String last_check_opinion, String record_integral, String first_integral, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        // Each of the three optional fields below is sent only when non-empty, so a reject can go
        // out with just id, type and uid.
        if (!TextUtils.isEmpty(last_check_opinion)) {
            map.put("last_check_opinion", last_check_opinion);
        }
        if (!TextUtils.isEmpty(first_integral)) {
            map.put("first_integral", first_integral);
        }
        if (!TextUtils.isEmpty(record_integral)) {
            map.put("record_integral", record_integral);
        }
        // isPass picks last_check_pass or last_check_reject. The optional fields are sent to
        // either one when present.
        APIClient.getInstance().getAPIService().PostAPI(isPass ? "check/last_check_pass" : "check/last_check_reject", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 任务申请
     * id	任务id
     * reason	任务申请理由
     *
     * @param id           任务id
     * @param reason       任务申请理由
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void taskApplyRequest(String id, String reason, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // The application reason is optional and left out when empty.
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        APIClient.getInstance().getAPIService().PostAPI("user/task_apply", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 选人发送接口
     * id	任务id
     * user_ids	接受任务用户的uid
     *
     * @param id           任务id
     * @param user_ids     uid
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void taskSelectRequest(String id, String user_ids, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("user_ids", user_ids);
        APIClient.getInstance().getAPIService().PostAPI("user/task_select_take", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 收集表里面的三重审核用的
     * <p>
     * event_id  	1
     * user_data  	数据=====》json
     *
     * @param event_id     id
     * @param user_data    数据(json)
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void lastUpdateUserRequest(String event_id, String user_data, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", event_id);
        map.put("user_data", user_data);
        APIClient.getInstance().getAPIService().PostAPI("check/last_update_user", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 三审同意==》需要通知对应审核人
     *
     * @param ids          id列表
     * @param type         2
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void lastCheckPassBatchRequest(String ids, int type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // ids goes out as one string, which the caller has to assemble; the type is sent as its
        // decimal text.
        map.put("ids", ids);
        map.put("type", String.valueOf(type));
        APIClient.getInstance().getAPIService().PostAPI("check/last_check_pass_batch", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }


    /**
     * 添加/编辑地址
     * id	id
     * user_name	收货人
     * mobile	手机号
     * province_id	省份id
     * city_id	市id
     * county_id	县/区id
     * detail_addr	详细地址
     *
     * @param addressBean  地址bean
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addAddressRequest(AddressBean addressBean, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // The id is sent only when editing. Its presence also decides the endpoint below.
        if (!TextUtils.isEmpty(addressBean.id)) {
            map.put("id", addressBean.id);
        }
        map.put("user_name", addressBean.user_name);
        map.put("mobile", addressBean.mobile);
        map.put("province_id", addressBean.province_id);
        map.put("city_id", addressBean.city_id);
        // county_id is optional and left out when empty. The other address fields are always put,
        // even when null.
        if (!TextUtils.isEmpty(addressBean.county_id)) {
            map.put("county_id", addressBean.county_id);
        }
        map.put("detail_addr", addressBean.detail_addr);
        // This uses the same emptiness test as the id check above. Without an id, the request goes
        // to add_address and carries no id; with one, it goes to update_address_submit with that
        // id.
        APIClient.getInstance().getAPIService().PostAPI(TextUtils.isEmpty(addressBean.id) ? "shop/add_address" : "shop/update_address_submit", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取地址列表
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addressListRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("shop/user_address_list", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 删除地址、改变默认地址
     * id
     *
     * @param isDelete     是否为删除 true为删除
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void delAddressRequest(boolean isDelete, String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // isDelete false does not delete: it marks this address as the default one.
        APIClient.getInstance().getAPIService().PostAPI(isDelete ? "shop/del_address" : "shop/update_address_default", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 商城首页
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void shopIndexRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("shop/index", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 商品列表搜索
     * page	页码
     * cate_id	分类id
     * keyword	关键字
     * sort_type	1普通 2降序 3升序
     *
     * @param page         页码
     * @param cate_id      分类id
     * @param keyword      关键字
     * @param sort_type    排序
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void cateSearchRequest(int page, String cate_id, String keyword, String sort_type, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // Each filter is optional, so a call with all three empty asks for page page of the
        // unfiltered list.
        if (!TextUtils.isEmpty(cate_id)) {
            map.put("cate_id", cate_id);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(sort_type)) {
            map.put("sort_type", sort_type);
        }
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("shop/cate_search", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<GoodsBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 商品（课程）详情
     * id	商品id
     *
     * @param isGoods      是否为商品 true为商品，false为课程
     * @param id           id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void shopDetailRequest(boolean isGoods, String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // isGoods true reads goods_info; false reads course_info with the same id.
        APIClient.getInstance().getAPIService().PostAPI(isGoods ? "shop/goods_info" : "shop/course_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }


    /**
     * 获取购物车列表
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void cartListRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("shop/cart_list", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 移除购物车列表
     * ids	id列表,逗号分隔
     *
     * @param ids          id列表
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void delCartRequest(String ids, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // ids is a single comma-separated string, passed through as given.
        map.put("ids", ids);
        APIClient.getInstance().getAPIService().PostAPI("shop/del_cart", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 添加到购物车
     * goods_id	商品id
     * model_id	型号
     * sum	数量
     *
     * @param goods_id     商品id
     * @param model_id     型号id
     * @param sum          数量
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void addCartRequest(String goods_id, String model_id, String sum, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);
        map.put("model_id", model_id);
        map.put("sum", sum);
        APIClient.getInstance().getAPIService().PostAPI("shop/add_cart", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 购物车结算
     * type 	类型：1立即购买  2购物车结算
     * goods_id	商品id
     * model_id	型号
     * sum	数量
     * ids	id列表
     *
     * @param type         类型：1立即购买  2购物车结算
     * @param goods_id     商品id
     * @param model_id     型号id
     * @param sum          数量
     * @param ids          id列表
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void goodsOrderRequest(int type, String goods_id, String model_id, String sum, String ids, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        // Only type exactly 1 sends goods_id, model_id and sum. Any other value, not just 2, sends
        // ids alone, and the unused arguments are not read.
        if (type == 1) {
            map.put("goods_id", goods_id);
            map.put("model_id", model_id);
            map.put("sum", sum);
        } else {
            map.put("ids", ids);
        }
        APIClient.getInstance().getAPIService().PostAPI("shop/goods_order", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<ShoppingCarBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 确认结算
     * address	1地址id 2地址（收货人-联系电话-地址）
     * mobile	手机号
     * user_name	收货人
     * total_price	总金额
     * desc	订单留言（选填）
     * type	类型：1立即购买  2购物车结算
     * list	json后的（下单后商品详情返回）
     * list转json提交时：
     * [{goods_id:”1”,sum:”2”,price:”2.00”,total_price:”2.00”},{goods_id:”2”,sum:”2”,price:”2.00”,total_price:”2.00”}]
     *
     * @param type         类型：1立即购买  2购物车结算
     * @param address      地址
     * @param mobile       收货人电话
     * @param user_name    收货人
     * @param total_price  总金额
     * @param desc         留言
     * @param list         下单后商品详情返回
     * @param ids          id列表
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void goodsOrderSubmitRequest(int type, String address, String mobile, String user_name, double total_price, String desc, String list, List<String> ids, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", address);
        map.put("mobile", mobile);
        map.put("user_name", user_name);
        // total_price is a double and goes through DataUtil.String2Dot before being sent as text.
        map.put("total_price", DataUtil.String2Dot(total_price));
        map.put("list", list);
        // The order note is optional and left out when empty. The other fields, including list,
        // are always put.
        if (!TextUtils.isEmpty(desc)) {
            map.put("desc", desc);
        }
        map.put("type", String.valueOf(type));
        // ids is JSON-encoded and sent only for type 2. For any other type it is not read and may
        // be null. list is expected to be a JSON string already and is sent unchanged.
        if (type == 2) {
            map.put("ids", JsonKit.toJson(ids));
        }
        APIClient.getInstance().getAPIService().PostAPI("shop/goods_order_submit", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 付款
     * order_type	1购买商品 2购买课程
     * pay_type	1微信支付 2支付宝支付 3米币支付
     * order_id	订单id  课程订单为course_id
     *
     * @param order_type   类型：1购买商品 2课程
     * @param pay_type     1微信支付 2支付宝支付 3米币支付
     * @param order_id     订单id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void orderPayRequest(int order_type, int pay_type, String order_id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("pay_type", String.valueOf(pay_type));
        map.put("order_type", String.valueOf(order_type));
        APIClient.getInstance().getAPIService().PostAPI("shop/order_pay", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 订单列表查看
     * type	1查看订单详情 2我的订单列表（固定传2）
     * status	订单状态：1待付款  2待发货 3待签收 4已完成 5已取消 6订单失效
     * page	页码（我的订单列表需要传）
     *
     * @param status       订单状态：1待付款  2待发货 3待签收 4已完成 5已取消 6订单失效
     * @param page         页码
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void myOrderRequest(int status, int page, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // type is always "2", the list mode named in the comment above. Only status and page vary
        // per call.
        map.put("type", "2");
        map.put("status", String.valueOf(status));
        map.put("page", String.valueOf(page));
        APIClient.getInstance().getAPIService().PostAPI("shop/my_order", postParam(map, true)).enqueue(new APICallback(activity, resListener, new TypeToken<List<OrderBean>>() {
        }.getType(), requestCode));
    }

    /**
     * 确认收货
     * id	订单id
     *
     * @param id           订单id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void orderConfirmRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("shop/order_confirm", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 订单详情查看
     * id	订单id
     *
     * @param id           订单id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void goodsOrderInfoRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        APIClient.getInstance().getAPIService().PostAPI("shop/goods_order_info", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 增减购物车数量
     * id	购物车id
     * sum	数量
     *
     * @param id           购物车id
     * @param sum          数量
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void updateCartRequest(String id, int sum, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // sum is sent as the decimal text of the int.
        map.put("sum", String.valueOf(sum));
        APIClient.getInstance().getAPIService().PostAPI("shop/update_cart", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 任务提交
     * task_id	任务id
     *
     * @param id           任务id
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void submitTaskRequest(String id, Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // This endpoint takes the task id under "task_id", unlike task_info, which takes it under
        // "id".
        map.put("task_id", id);
        APIClient.getInstance().getAPIService().PostAPI("user/submit_task", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取所有用户列表
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void getAllUsersRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        APIClient.getInstance().getAPIService().PostAPI("user/get_all_users", postParam(map, true)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 获取server地址集
     *
     * @param activity     当前界面
     * @param resListener  回调接口
     * @param requestCode 请求code
     */
    public void getServerRequest(Activity activity, APICallback.OnResponseListener resListener, int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        // This is sent without uid, like the login and registration requests.
        APIClient.getInstance().getAPIService().PostAPI("user/get_server", postParam(map, false)).enqueue(new APICallback(activity, resListener, requestCode));
    }

    /**
     * 统一参数添加
     *
     * @param map  参数
     * @param flag 是否加uid
     * @return 请求参数
     */
    private Map<String, String> postParam(Map<String, String> map, boolean flag) {
        if (flag) {
            // With flag true, the stored "userId" preference is put under "uid". This replaces any
            // uid the caller already placed in the map. The map passed in is changed in place and
            // the same instance is returned.
            map.put("uid", SharedPreferencesUtils.getInstance().getString("userId"));
        }
        // only the parameter names are logged, values may contain passwords or codes
        Log.e("map==", JsonKit.toJson(map.keySet()));
        return map;
    }
}
