/*
 * Relative endpoint paths for the server API, resolved against BASE_URL. Paths sit under three
 * prefixes: user for login, integral queries, tasks, leave, messages and the address book; shop
 * for goods, cart, delivery addresses and orders; check for the review workflow of first and final
 * pass, reject, recall, draft resubmission and deletion. None starts with a slash, which keeps
 * them under the base path when joined.
 */
package com.galtaren.app.constant;

public class Urls {

    /**
     * The trailing slash matters: Retrofit resolves relative paths against this URL, and without
     * it the last path segment would be replaced instead of extended.
     */
    public static final String BASE_URL = "https://cloud.integral.example/api/";

    public static final String sendCode = "user/send_code";//发送验证码
    public static final String forgetPwd = "user/forget_password";//找回密码
    public static final String getAllUsers = "user/get_all_users";//获取所有用户

    /**
     * Constant names often differ from their path text, so search by path when matching server
     * logs: register is com_register, eventSearch is search_event, noticeList is notice_unread,
     * taskList is my_apply_task, checkList is my_check_pending, checkNum is my_check_state,
     * myTicket is my_lottery_ticket and taskSelect is task_select_take.
     */
    public static final String login = "user/login";//登录
    public static final String myIntegral = "user/my_integral";//查看积分
    /**
     * Address endpoints come in list, delete, add, update and default variants; updateAddress ends
     * in _submit, so its path is not simply update_address.
     */
    public static final String addressList = "shop/user_address_list";//收货地址列表
    public static final String delAddress = "shop/del_address";//删除收货地址
    public static final String addAddress = "shop/add_address";//添加收货地址
    public static final String updateAddress = "shop/update_address_submit";//修改收货地址
    public static final String updateAddressDefault = "shop/update_address_default"; //设置默认地址
    public static final String cateSearch = "shop/cate_search";//商品类型列表
    public static final String shopIndex = "shop/index";//商城首页
    public static final String goodsInfo = "shop/goods_info";//产品详情
    public static final String courseInfo = "shop/course_info"; //课程详情
    /**
     * A single submit path covers exchange, booking and order placement, so the path alone does
     * not tell those actions apart.
     */
    public static final String goodsOrderSubmit = "shop/goods_order_submit";//立即兑换/立即预约/提交订单
    public static final String goodsOrder = "shop/goods_order";//查看下单
    public static final String orderPay = "shop/order_pay";//支付
    public static final String goodsOrderInfo = "shop/goods_order_info";//订单详情
    public static final String myOrder = "shop/my_order";//我的订单
    public static final String register = "user/com_register";//公司注册
    public static final String updatePassword = "user/update_password";//修改密码

    public static final String orderConfirm = "shop/order_confirm";//确认订单
    public static final String cartList = "shop/cart_list";//购物车列表
    public static final String updateCart = "shop/update_cart";//修改商品数量
    public static final String addCart = "shop/add_cart";//加入购物车
    public static final String delCart = "shop/del_cart";//删除购物车商品

    public static final String uploadImage = "user/upload_image";//上传图片

    public static final String eventSearch = "user/search_event";//筛选绩效修正
    public static final String userSearch = "user/user_search";//筛选员工奖惩
    public static final String integralSearch = "user/integral_search";//筛选当前绩效积分
    public static final String integralDetail = "user/integral_detail";//积分明细
    public static final String noticeList = "user/notice_unread";//我的消息未读列表
    public static final String noticeInfo = "user/notice_info";//我的消息详情
    public static final String addTheme = "user/add_theme";//发布主题
    public static final String addTask = "user/add_task";//发布计划
    public static final String mySendTask = "user/my_send_task";//我发布的任务
    public static final String myPushNotice = "user/my_push_notice";//我发起的公告
    public static final String peopleTaskInfo = "user/people_task_info";//任务子页面
    /**
     * peopleTaskInfo and rateTaskInfo share the task_info ending with taskInfo but are separate
     * endpoints.
     */
    public static final String rateTaskInfo = "user/rate_task_info";//员工计件详情
    public static final String getLeaveParameter = "user/get_leave_parameter";//获取请假的审批人员及人员工号
    public static final String leaveAdd = "user/leave_add";//请假申请
    public static final String myLeave = "user/my_leave";//我的请假列表
    public static final String leaveInfo = "user/leave_info";//请假详情
    public static final String myMessage = "user/my_message";//我的短信
    public static final String taskApply = "user/task_apply";//任务申报
    public static final String taskList = "user/my_apply_task";//任务申报历史记录
    public static final String getIntegralParameter = "user/get_integral_parameter";//获取关键词
    public static final String customSearch = "user/custom_search";//自定义排序
    public static final String statementRanking = "user/statement_ranking";//申报排名
    public static final String taskTake = "user/task_take";//领取任务
    public static final String taskSelect = "user/task_select_take";//任务选牌
    public static final String integralRanking = "user/integral_ranking";//绩效积分排名
    public static final String checkList = "user/my_check_pending";//我的审核列表
    public static final String integralInfo = "user/integral_info";//我的积分，他人积分，绩效积分排名--详细情况
    public static final String taskInfo = "user/task_info";//任务详情
    public static final String addTemporaryEvent = "user/add_temporary_event";//添加临时任务事件
    public static final String submitTask = "user/submit_task";//提交本级申报结果
    public static final String myAddressBook = "user/my_address_book";//我的通迅录
    public static final String myTicket = "user/my_lottery_ticket";//我的抽奖券
    public static final String fixedIntegral = "user/fixed_integral";//固定积分对应的事件
    public static final String dayPriceBuckle = "user/day_price_buckle";//按天计件扣款记录
    public static final String workbench = "user/workbench";//信息系统
    public static final String myCenter = "user/my_center";//个人中心
    public static final String accumulateIntegral = "user/accumulate_integral";//积累积分
    public static final String checkNum = "user/my_check_state";//我的审核数量
    public static final String prizeBuckleDetail = "user/prize_buckle_detail";//申报审核详情(用于我的积分进行数据展示)
    /**
     * The is_prize_buckle flag this comment describes is also an int field of MapData, next to
     * is_prize_buckle_task, which matches the prizeBuckleTask path below.
     */
    public static final String prizeBuckle = "user/prize_buckle";//扣减(遍历查询) //is_prize_buckle:0未扣，1已扣(扣分时所有任务都未读时更新为0)
    /**
     * Review calls act on the stages in VerifyBean.status: 1 awaiting first review, 2 awaiting
     * final review, 3 final-reviewed, 4 rejected; first and final review each have pass, reject
     * and recall paths, and lastCheckPassBatch passes several at once.
     */
    public static final String lastCheckRecall = "check/last_check_recall";//终审撤回
    public static final String lastCheckPass = "check/last_check_pass";//终审通过
    public static final String lastCheckReject = "check/last_check_reject";//终审驳回
    public static final String firstCheckPass = "check/first_check_pass";//初审通过
    public static final String firstCheckReject = "check/first_check_reject";//初审驳回
    public static final String firstCheckRecall = "check/first_check_recall";//初审撤回
    public static final String draftSubmit = "check/draft_submit";//草稿提交重新审核
    public static final String delete = "check/delete";//删除审核
    public static final String otherIntegral = "user/other_integral";//其他人的积分
    public static final String recordRecall = "check/record_recall";//扣款撤回
    public static final String lastUpdateUser = "check/last_update_user";//终审修改人
    public static final String prizeBuckleInfo = "user/prize_buckle_info";//绩效扣款信息
    public static final String prizeBuckleTask = "user/prize_buckle_task";//任务执行情况为暂无数据或“未申报”、并且是计件或者有到达率时，认为是异常任务
    public static final String lastCheckPassBatch = "check/last_check_pass_batch";//终审批量通过
    public static final String activity = "user/activity";//任务二级下面的参加和分享
    /**
     * applyActivity, noticePush, getServer and bookUserInfo are written final static instead of
     * static final; Java treats both orders the same, so every path here is a compile-time
     * constant.
     */
    public final static String applyActivity = "user/apply_activity";//参加活动，获取参加或分享活动的实例id
    public final static String noticePush = "user/notice_push";//推送通知
    public static final String getCondition = "user/get_condition";
    public final static String getServer = "user/get_server";//获取联系客服的电话号码

    public final static String bookUserInfo = "user/book_user_info";//获取通讯录个人信息

    /**
     * Its path embeds prize_buckle_task, the same stem as prizeBuckleTask, although the constant
     * name does not show that link.
     */
    public static final String manageTask = "user/manage_prize_buckle_task";//计件与到达率设置和修改分类与负责人
}
