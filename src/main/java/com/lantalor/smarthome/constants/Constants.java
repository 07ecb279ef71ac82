/*
 * Gathers the client's shared values in one interface: user-facing texts, numeric result codes, a
 * table turning server error codes into messages, the server endpoint, wire markers, function
 * codes naming each request, status and flag strings, input regexes and the ordered menu of the
 * personal-zone screen. Every field is implicitly public, static and final because it sits in an
 * interface, and the two collections are built once when the interface is initialised. Nested
 * interfaces group values by area, read as Constants.FunCode.LOGIN and similar.
 */
package com.lantalor.smarthome.constants;

import com.lantalor.smarthome.bean.MyZoneItemBean;
import com.lantalor.smarthome.controller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上层使用的常用字符串；
 * 方法调用返回错误码。
 *
 */
public interface Constants {
	
	/**
	 * Declared without final, yet as an interface field it is still public, static and final, like
	 * every value below.
	 */
	public String TIMEOUT_STR = "网络超时";

	/**
	 * Result codes: 0 is success and failures are negative; TOKEN_INVALID has the same value (-2)
	 * as Resopnse.ERROR_TOKEN, so either name matches the same code.
	 */
	public final static int SUCCESS = 0;
	public final static int TOKEN_INVALID = -2;
	public final static int TIMEOUT_HANDLE_MSG = -100; // 超时Handle专用Msg
	public final static int WRITE_ERROR_HANDLE_MSG = -400; // 写数据错误通信Handle
	public final static int CONNECT_FAIL = -500;
	
	public final static long TIME_OUT = 10; // 连接超时
	
	public final static String RECONNECT_STR = "正在连接网络...";
	public final static String NETWORK_NOT_AVAILABLE_STR = "请检查你的网络!";
	public final static String USER_INFO_FORMAT_ERROR = "用户资料格式错误";
	
	public final static String appReceiver = "com.lantalor.smarthome.SMARTHOME_RECEIVER";
	
	/**
	 * Alert错误码以及错误码对应的中文描述；
	 */
	public static final Map<Integer,String> ERROR_CODE_MAP = new HashMap<Integer, String>() {{    
		 //用户注册
		 put(10000101,"密码格式错误");
		 // The map is an anonymous HashMap subclass filled by an instance initializer; get returns
		 // null for any code not listed, for example SUCCESS (0), so a caller showing a message
		 // needs its own fallback text.
		 put(10000102,"邮箱格式错误");
		 put(10000103,"用户已注册");
		 //用户登录
		 put(10000201,"账号不存在");
		 put(10000202,"用户名或密码错误");
		 
		 //重发邮件
		 put(10000301,"账号不存在");
		 put(10000302,"账号已存在");
		 put(10000303,"邮箱格式不正确");
		 put(10000304,"请联系主账号");
		 
		 //用户忘记密码找回密码
		 put(10000401,"账号不存在");
		 // Several keys share one text, e.g. 10000201 and 10000301 both give 账号不存在, so the message
		 // alone does not tell which operation failed.
		 put(10000402,"邮箱格式错误");
		 put(10000403,"密码格式错误");
		 put(10000404,"验证码错误");
		 put(10000405,"请联系主账号找回密码");
		 
		 //修改密码
		 put(10000501,"新密码格式错误");
		 put(10000502,"原密码错误");
		 put(10000503,"权限不足");
		 
		 //修改姓名
		 put(10000701,"姓名格式不正确");
		 
		 //修改联系方式
		 put(10000801,"联系方式格式不正确");
		 
		 //删除子账号
		 put(100001001,"删除失败");
		 // Nine-digit keys start in this group; each key is the whole int, so 100001001 and
		 // 10000101 are unrelated entries despite the shared leading digits, and all keys stay
		 // below the int limit of 2147483647.
		 put(100001002,"权限不足");
		 //添加或修改子账号
		 put(100001101,"添加失败");
		 put(100001102,"权限不足");
		 put(100001103,"账号已存在");
		 
		 //中心添加
		 put(20000101,"名称格式不正确");
		 put(20000102,"Mac为空");
		 put(20000103,"中央控制器已存在");
		 put(20000104,"添加中央控制器失败");
		 
		 //中心刷新
		 put(20000301,"名称格式不正确");
		 put(20000302,"设备不存在");
		 
		 //中心删除
		 put(20000401,"设备不存在");
		 
		 //中心重置
		 put(20000501,"中央控制器重置失败");
		 
		 //设备管家
		 put(30000101,"设备管家异常");
		 //设备添加
		 put(30000201,"名称格式不正确");
		 put(30000202,"二位码表示为空");
		 put(30000203,"设备管家异常");
		 put(30000204,"设备已被添加过");
		 put(30000205,"分组错误");
		 put(30000206,"中央控制器离线");
		 //设备刷新
		 put(30000301,"设备管家异常");
		 put(30000302,"不能超过早于时间");
		 //设备修改名字
		 put(30000401,"名称格式不正确");
		 
		 //设备reset
		 put(30000501,"设备不存在");
		 put(30000502,"设备删除失败");
		 
		 //设备开关控制
		 put(30000701,"设备错误");
		 
		 //获取操作设备列表
		 put(30000801,"设备管家异常");
		 put(30000802,"总开关只能设置灯");
		 //查询设备开关状态中间层查询操作表看是否已过期
		 put(30000901,"已过期");
		 
		 //中控器添加定时任务
		 put(300001001,"设备不存在");
		 put(300001002,"中央控制器异常");
		 put(300001101,"失败");
		 put(300001102,"不能重复添加");
		 //删除分组
		 put(300001201,"非空分组无法删除");
		 put(300001202,"失败");
		 //置顶分组
		 put(300001301,"失败");
		 //置顶设备
		 put(300001501,"失败");
		 //能设置定时的设备列表
		 put(300001701,"失败");
		 //设备定时操作记录
		 put(300001801,"失败");
		 //帮助与信息（FAQ）
		 put(300001901,"失败");
		 // Each key appears once in this table; a repeated put with the same key would silently
		 // replace the earlier text rather than fail.
		 put(300002101,"失败");
	}};    
	
	/**
	 * Codes kept as strings, so compare with equals, not ==; several groups reuse the same digit
	 * (CONTROL_ON_TYPE, CONTROL_OPER_ADD, CONTROL_PERM_ON, DEVICE_RESET, CLOCK_TYPE and TASK_ON
	 * are all "1"), so a value alone does not show which group it belongs to.
	 */
	public static final String CONTROL_NO_TYPE = "0";
	public static final String CONTROL_ON_TYPE = "1";
	public static final String CONTROL_OFF_TYPE = "2";
	public static final String CONTROL_ALL_TYPE = "3";
	
	public static final String CONTROL_OPER_ADD = "1";
	public static final String CONTROL_OPER_CANCEL = "2";
	
	public static final String CONTROL_PERM_ON = "1";
	public static final String CONTROL_PERM_OFF = "2";
	
	public static final String DEVICE_RESET = "1";
	public static final String DEVICE_PAIRING = "2";
	
	public static final String CLOCK_TYPE = "1";
	public static final String NOT_CLOCK_TYPE = "0";
	
	public static final String TASK_ON = "1";
	public static final String TASK_OFF = "2";
	
	public static final String TASK_EXEC_SUCESS_STR = "成功";
	public static final String TASK_EXEC_FAILURE_STR = "失败";
	public static final String TASK_NO_EXEC_STR = "取消";
	public static final String TASK_EXEC_SUCESS = "1";
	public static final String TASK_EXEC_FAILURE = "2";
	public static final String TASK_NO_EXEC_FAILURE = "3";
	
	//按钮的状态(可用，或者点击过无效) 
	public static final int BTN_CHECKED = 0x1;	//已点击
	public static final int BTN_UNCHECKED = 0x0;//还未被点击，按钮有效
	
	//定义中控器控制的设备种类，如灯，插座，该栏对应服务器端编号
	public static final int DEVICE_MASTER = 0;	//总控器
	/**
	 * Device kinds are ints while the Status codes are strings, so DEVICE_LIGHT (1) and
	 * Status.DEVICE_ON ("1") never compare equal even though the digits match.
	 */
	public static final int DEVICE_LIGHT = 1;		//灯
	public static final int DEVICE_SOCKET = 2;	//插座
	public static final int DEVICE_ALARM = 3;		//报警器
	
	public static final String CUSTOMER_SERVICE_TEL = "+86-021-55501234";	//定义客户服务电话
	/**
	 * Concatenation of two constant strings is itself a compile-time constant, so classes that use
	 * it get the text inlined and must be rebuilt when either constant changes.
	 */
	public static final String CUSTOMER_SERVICE_ALERT = "你将报答客服电话" + CUSTOMER_SERVICE_TEL;
	
	//我的空间item
	public interface MyZoneItemId {
		
		/**
		 * Ids 0 to 6 double as positions in MY_ZONE_ITEM_ARRAY, so
		 * MY_ZONE_ITEM_ARRAY.get(UPDATE_PASS) returns the 修改密码 item; a new id must be the next
		 * free number or the list build below fails.
		 */
		public static final int USER_NAME = 0;
		public static final int USER_CONTACT = 1;
		public static final int UPDATE_PASS = 2;
		public static final int USER_FEE_BACK = 3;
		public static final int USER_SERVICE = 4;
		public static final int INSTRUCTIONS = 5;
		public static final int SET_SUB_ACCOUNT = 6; //设置子帐号
		
	}
	
	/**
	 * Anonymous ArrayList subclass filled by an instance initializer; each bean gets an id, a
	 * title and an icon and is inserted at the index equal to its id.
	 */
	public static final ArrayList<MyZoneItemBean> MY_ZONE_ITEM_ARRAY = new ArrayList<MyZoneItemBean>(){
		
		// ArrayList is Serializable, so the anonymous subclass declares its own version id.
		private static final long serialVersionUID = 7069327738860330963L;

		{
			MyZoneItemBean bean = new MyZoneItemBean();
			bean.setId(MyZoneItemId.USER_NAME);
			bean.setTitle("姓名");
			bean.setIconId(R.drawable.user_name);
			
			// add(index, element) needs index <= size: index 0 works on the empty list and each
			// later id equals the size at that moment (1, 2 … 6), so the adds must stay in this
			// order; adding index 2 first, for example, would throw IndexOutOfBoundsException.
			this.add(MyZoneItemId.USER_NAME, bean);
			
			MyZoneItemBean bean1 = new MyZoneItemBean();
			bean1.setId(MyZoneItemId.USER_CONTACT);
			bean1.setTitle("手机号");
			bean1.setIconId(R.drawable.user_mobile);
			
			this.add(MyZoneItemId.USER_CONTACT, bean1);
			
			MyZoneItemBean bean2 = new MyZoneItemBean();
			bean2.setId(MyZoneItemId.UPDATE_PASS);
			bean2.setTitle("修改密码");
			bean2.setIconId(R.drawable.user_pass);
			
			this.add(MyZoneItemId.UPDATE_PASS, bean2);
			
			MyZoneItemBean bean3 = new MyZoneItemBean();
			bean3.setId(MyZoneItemId.USER_FEE_BACK);
			bean3.setTitle("用户反馈");
			bean3.setIconId(R.drawable.user_feed_back);
			
			this.add(MyZoneItemId.USER_FEE_BACK, bean3);
			
			MyZoneItemBean bean4 = new MyZoneItemBean();
			bean4.setId(MyZoneItemId.USER_SERVICE);
			bean4.setTitle("联系客服");
			bean4.setIconId(R.drawable.user_service);
			
			this.add(MyZoneItemId.USER_SERVICE, bean4);
			
			MyZoneItemBean bean5 = new MyZoneItemBean();
			// Title is set before id here, unlike the earlier items; setter order does not matter,
			// only the index passed to add.
			bean5.setTitle("在线说明书");
			bean5.setId(MyZoneItemId.INSTRUCTIONS);
			bean5.setIconId(R.drawable.user_instruction);
			
			this.add(MyZoneItemId.INSTRUCTIONS, bean5);
			
			MyZoneItemBean bean6 = new MyZoneItemBean();
			bean6.setTitle("设定子账号");
			bean6.setId(MyZoneItemId.SET_SUB_ACCOUNT);
			bean6.setIconId(R.drawable.sub_account_icon);
			
			// After this add the list holds seven items at positions 0 to 6, one for each id in
			// MyZoneItemId.
			this.add(MyZoneItemId.SET_SUB_ACCOUNT, bean6);
		}
	};
	
	/**
	 * 响应码;
	 *
	 */
	public interface Resopnse {
		
		/**
		 * Negative response codes; each has a text below named after it (SYS_ERROR_STR,
		 * ERROR_TOKEN_STR), and the pairing exists only through those names.
		 */
		public static final int SYS_ERROR = -1;
		public static final int ERROR_TOKEN = -2;
		
		public static final String SUCCESS_STR = "成功";
		public static final String ERROR_TOKEN_STR = "会话失效，重新登陆中";
		public static final String SYS_ERROR_STR = "系统异常";
		
		public static final String FAILURE_STR = "失败";
		public static final String TASK_ON_OR_OFF_IS_NULL = "请选择开或者关";
		public static final String TASK_TIME_IS_NULL = "请选择时间";
		
		/**
		 * Some texts equal entries in ERROR_CODE_MAP (MAC_IS_NULL matches key 20000102,
		 * NAME_FORMAT_ERROR matches 20000101), so a client-side check shows the same wording as
		 * the server error.
		 */
		public static final String MAC_IS_NULL = "Mac为空"; //设置控制器Mac地址为空
		public static final String CONTACT_WAY_FORMAT_ERROR = "联系方式格式不正确";
		public static final String NAME_FORMAT_ERROR = "名称格式不正确";
		public static final String USER_NAME_FORMAT_ERROR = "姓名格式不正确";
		public static final String NEW_PASS_FORMAT_ERROR = "新密码格式错误";
		public static final String PASS_FORMAT_ERROR = "密码格式错误";
		public static final String EMAIL_FORMAT_ERROR= "邮箱格式错误";
		public static final String DIFFERENT_PASS = "密码不一致";
		public static final String VCODE_SIX_LENGTH = "必须为六位验证码";
		
		public static final String CENTER_WIFI_CONFIG = "控制器网络配置成功";
		
	}
	
	/**
	 * 服务器信息
	 *
	 */
	public interface Server {
		
		/**
		 * Host and port are compile-time constants, so classes using them have the values inlined
		 * and must be rebuilt after a change.
		 */
		public static final String host = "203.0.113.10";
		public static final int port = 10100;
		
	}
	
	/**
	 * MINA使用的常用变量
	 *
	 */
	public interface Mina {
		
		//Message Header的开始标志
		public static final long CLIENT_START_MARK = 0xAAAAAAAAAAAAAAAAL;
		//Message Header的结束标志
		public static final long CLIENT_END_MARK   = 0xABABABABABABABABL;
		
		//缓存大小
		public static final int BUFFER_SIZE = 128;	//128byte
		
		/**
		 * Ids repeat across screens: 0x01 is used by LOGIN_WEL_CLIENTID, CENTER_REF_LIST_CLIENTID
		 * and DEVICE_REF_CLIENTID, and 0x02 by LOGIN_REC_CLIENTID, CENTER_OPER_LIST_CLIENTID and
		 * DEVICE_BAC_CLIENTID, so one switch cannot list two names of the same value as separate
		 * cases; the two timeout values are negative and stay apart from all ids.
		 */
		public interface ClientId {
			
			//欢迎界面
			public static final int LOGIN_WEL_CLIENTID = 0x01;
			public static final int LOGIN_REC_CLIENTID = 0x02;
			
			//忘记密码
			public static final int LOGIN_REG_CLIENTID = 0x03;
			//用户名
			public static final int LOGIN_UP_PASS_CLIENTID = 0x04;
			
			/***
			 * 中心功能操作，增删改查
			 * 刷新中心接口也使用CENTER_REF_LIST_CLIENTID
			 */
			//中心列表
			public static final int CENTER_LIST_LIST_CLIENTID = 0x00;
			//中心操作列表
			public static final int CENTER_OPER_LIST_CLIENTID = 0x02;
			
			/***
			 * 设备功能操作，增删改查
			 * 刷新设备接口也设备CENTER_REF_LIST_CLIENTID
			 */
			//设备备份
			public static final int DEVICE_BAC_CLIENTID = 0x02;
			
			//用于恢复中心的clientId
			public static final int CENTER_REF_LIST_CLIENTID = 0x01;
			//用于恢复设备的clientId
			public static final int DEVICE_REF_CLIENTID = 0x01;
			
			//刷新中心超时值
			public static final int CENTER_REF_TIMEOUT = -10001;
			//刷新设备超时值
			public static final int DEVICE_REF_TIMEOUT = -10002;
			
		}

	}
	
	/**
	 * 正则表达式
	 * 用于Edit检查
	 */
	public interface Regex {
		
		public static final String MAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		/**
		 * Has no anchors: it restricts the whole input to 6-18 letters or digits only under a
		 * full-match call such as String.matches, where "abc123" passes and "abc12" or "abc_123"
		 * fail; under Matcher.find any run of six such characters inside a longer string would
		 * satisfy it.
		 */
		public static final String PASSWORD_PATTERN = "[a-zA-Z0-9]{6,18}";
		
	}
	
	/**
	 * 功能码
	 */
	public interface FunCode {
		
		//注册功能码
		public static final int REGIST = 100001;
		//登陆功能码
		public static final int LOGIN = 100002;
		//发送验证码到邮箱
		public static final int SEND_EMAIL = 100003;
		//用户忘记密码重设
		public static final int FORGET_PASS = 100004;
		//修改密码
		public static final int UPDATE_PASS = 100005;
		//用户登出
		public static final int LOGOUT = 100006;
		//更改用户姓名
		public static final int USER_RENAME = 100007;
		//更改用户联系方式
		public static final int USER_UPDATE_MOBILE = 100008;
		//查看子账号接口
		public static final int LIST_SUB_ACCOUNT = 100009; 
		//删除子账号接口
		public static final int DELETE_SUB_ACCOUNT = 1000010;
		//添加或修改子账号接口
		public static final int ADD_OR_UPDATE_SUB_ACCOUNT = 1000011;
		
		//查看中控器列表
		public static final int LIST_CENTER = 200002;
		//添加中控器
		public static final int ADD_CENTER = 200001;
		//修改中控器
		public static final int UPDATE_CENTER = 200003;
		//删除中控器
		public static final int DELETE_CENTER = 200004;
		//重置中控器
		public static final int RESET_CENTER = 200005;
		//置顶中央控制器
		public static final int TOP_CENTER = 200006;
		
		//查看设备列表
		public static final int LIST_DEVICES = 300001;
		//添加设备接口
		public static final int ADD_DEVICE = 300002;
		//设备开关接口
		public static final int OPRATE_DEVICE = 300003;
		//修改设备名称
		public static final int UPDATE_DEVICE_NAME = 300004;
		//删除设备
		public static final int DELETE_DEVICE = 300005;
		//列出定时任务
		public static final int LIST_TASKS = 300006;
		//设置开关控制设备
		public static final int CONF_SWITCH_CONTROL_DEVICE = 300008;
		//列出已设置的开关控制设备
		public static final int LIST_SWITCH_CONF_DEVICES = 300007;
		//取消定时任务
		public static final int CANCEL_TASK = 300009; 
		
		/**
		 * 分组相关接口
		 */
		//添加分组
		public static final int ADD_GROUP = 3000011;
		//删除分组
		public static final int DELETE_GROUP = 3000012;
		//置顶分组
		public static final int TOP_GROUP = 3000015;
		
		//置顶设备接口
		public static final int TOP_DEVICE = 3000013;
		
		//列出设备分组
		public static final int LIST_DEVICE_GROUP = 3000017;
		
		//列出已选设备组
		public static final int LIST_SELECT_GROUP = 3000018;
		
		//列出报警器
		public static final int LIST_ALERTOR = 3000019;
		
		//关闭报警器
		public static final int CLOSE_ALERTOR = 3000020;
		
		//用户处理待决报警接口
		public static final int OPERATE_PENDING_ALERTOR = 3000021;
		
		
		//查看帮助与信息
		//在线说明书
		public static final int LIST_INSTRUCTIONS = 400003;
		//FAQ
		public static final int LIST_FAQ = 400002;
		//查看警告消息接口
		public static final int LIST_ALARMS = 400001;
		//添加用户反馈信息接口
		public static final int USER_FEEDBACK = 400004;
		
		//设备复位/配对
		public static final int DEVICE_RESET_OR_PAIRING = 3000010;
		
		//中心推送
		public static final int CENTER_PUSH = 900001;
		/**
		 * Function codes fall into groups by leading digit (1 user, 2 center, 3 device and group,
		 * 4 help, 5 token, 9 push), but some have seven digits (e.g. 1000010, 3000011), so
		 * matching needs exact values rather than six-digit ranges.
		 */
		public static final int DEVICE_SWITCH_PUSH = 900002;
		public static final int ALARM_PUSH = 900003;
		
		//通讯之前，请求serverToken的功能号
		public static final int ADD_DEVICE_TOKEN = 500002;
		
	}
	
	public interface Status {
		
		//中心状态
		public static final String CENTER_ONLINE = "1";
		public static final String CENTER_OFFLINE = "0";
		
		//设备状态
		public static final String DEVICE_OFF = "0";
		public static final String DEVICE_ON = "1";
		public static final String DEVICE_EXCEPTION = "2";
		public static final String DEVICE_PENDING = "3";	//待决
		
		//报警器状态
		public static final String ALERTOR_OFF = "0";
		public static final String ALERTOR_ON = "1";
		public static final String ALERTOR_EXCEPTION = "2";
		public static final String ALERTOR_ON_PENDING = "3"; //待决
		
		/**
		 * Task statuses reuse the digits of the device statuses above with other meanings: here
		 * "1" is alarm and "0" normal; each text below pairs with its code only by name, e.g.
		 * TASK_STATUS_ALARM with TASK_STATUS_ALARM_STR 报警中.
		 */
		public static final String TASK_STATUS_ALARM = "1";
		public static final String TASK_STATUS_NORMAL = "0";
		public static final String TASK_STATUS_EXCEPTION = "2";
		public static final String TASK_STATUS_PENDING = "3"; //待决
		
		public static final String TASK_STATUS_EXCEPTION_STR = "异常";
		public static final String TASK_STATUS_ALARM_STR = "报警中";
		public static final String TASK_STATUS_NORMAL_STR = "正常";
		public static final String TASK_STATUS_PENDING_STR = "待处理"; // 待处理
		
	}
	
	/**
	 * Channel values are small ints unique only within their nested interface;
	 * Channel.Alertor.DEVICE_2_ALERTOR and Channel.WebView.FAQ are both 0x01.
	 */
	public interface Channel {
		
		//请求报警器设备列表
		public interface Alertor {
			
			public static final int DEVICE_2_ALERTOR = 0x01;
			
		}
		public interface WebView {
			
			/**
			 * The same three names also appear in Url.WebView below.
			 */
			public static final int FAQ = 0x01;
			public static final int INSTRUCTIONS = 0x02;
			public static final int ABOUT_US = 0x03;
			
		}
		
	}
	
	public interface Url {
		
		public interface WebView {
			
			public static final String FAQ = "http://www.vendor.example/cn/support/faq.html";
			public static final String INSTRUCTIONS = "http://www.vendor.example/cn/support/instruction.html";
			public static final String ABOUT_US = "http://www.vendor.example/cn/support/about.html";
		}
		
	}
	
	/**
	 * Mixes int flags (ZONE_TO_LOGIN, CENTER_TO_LOGIN) with string flags; several string flags
	 * share "1" (IS_SUB_ACCOUNT, ADD_CENTER, REGIST_ACCOUNT_MAIL), so the field they are read from
	 * decides their meaning.
	 */
	public interface Flag {
		
		public static final int ZONE_TO_LOGIN = 0x01;
		public static final int CENTER_TO_LOGIN = 0x02;
		
		public static final String IS_SUB_ACCOUNT = "1";
		
		//添加中心面前对应的状态，1代表初始状态，可添加中控管，2代表重新刷新中控器界面，3代表中控器重置，需要关闭所有添加中控界面
		public static final String ADD_CENTER = "1";
		public static final String CENTER_REFRESH = "2";
		public static final String CENTER_RESET = "3";
		
		public static final String REGIST_ACCOUNT_MAIL = "1";
		public static final String FORGET_PASS_MAIL = "2";
		
		/**
		 * 设备操作码
		 */
		public interface Device {
			
			/**
			 * "2" means query here, while Status.DEVICE_EXCEPTION is also "2", so operation codes
			 * and status codes must not be mixed in one comparison.
			 */
			public static final String OFF_OPER = "0";
			public static final String ON_OPER  = "1";
			public static final String QUERY_OPER = "2";
			
		}
		
	}
	
	/**
	 * Separate from Mina.ClientId; WELCOME_LOGIN has the same value (0x01) as
	 * Mina.ClientId.LOGIN_WEL_CLIENTID.
	 */
	public interface ClinetId {
		
		//不需要
		public static final int DEFALT = 0x00;
		public static final int WELCOME_LOGIN = 0x01;
		
	}

}
