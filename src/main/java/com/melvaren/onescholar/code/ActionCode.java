/*
 * Holds shared constants and no logic. String keys sit at the top level, payment settings sit in
 * the nested AliCode group, and int codes are grouped in MainChildCode and CardChildCode. No state
 * is kept and no call order is needed; callers only read or compare these values.
 */
package com.melvaren.onescholar.code;

public class ActionCode
{

	/**
	 * Each top-level key string equals its own constant name, so the keys are distinct from one
	 * another.
	 */
	public final static String MAINPOSITION = "MAINPOSITION";// 碎片位置

	public final static String CARDPOSITION = "CARDPOSITION";// 碎片位置
	
	public final static String CHECKID = "CHECKID";
	
	public final static String KEYSIGN= "KEYSIGN";
	
	public final static String VARIFYTYPE= "VARIFYTYPE";

	/**
	 * 支付宝支付相关常量
	 */
	public static class AliCode
	{
		/**
		 * 应用ID
		 */
		public static final String Ali_ID = "ALIPAY_APP_ID_PLACEHOLDER";
		/**
		 * 商户私钥
		 */
		public static final String Ali_PRIVATE_KEY = "ALIPAY_PRIVATE_KEY_PLACEHOLDER";

		/**
		 * 支付宝公钥
		 * */
		public static final String Ali_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtUa96zn1SX0Uz/lvcUtibpdxifXOOj9UOUeBa2u01FDTtoKTDuKZNbOjxktSeZgzMHxfGZGZvTx+QAD1btDZmSzCLWSB75ulNt5uMjdwMrkuU3Wl9EKjgPcoZ6nQ4xaSgoCL5bJFlFJnI+H0ZOd2PswMAgI/DDN/aUhb3Yqv4GhqL7VOaJ/jY5a/wcJaJkuP8xIT8wxyMUT3jNUu+90HV8YeyzZakAqQAECj6kcO1mZx2dV9LoneOcd4x7RRPznQxlz2mj/XHnV7Sl+awZC4yw6a3VliE/mfHD8cFGUmhzabBpPeDM2aAeY2vNdafs3dKGMSkoSOyRYAfJ45dGXA+QIDAQAB";
		
		/** 签名类型 */
		public static final String Ali_SIGN_TYPE = "RSA2";
		/**
		 * 字符编码格式
		 */
		public static final String Ali_CHARSET = "UTF-8";
		/**
		 * 支付宝网关
		 */
		public static final String Ali_URL = "https://openapi.alipay.com/gateway.do";

		/**
		 * 支付宝数据返回格式
		 */
		public static final String Ali_FORMAT = "json";
		/**
		 * SDK后台交互时所需常量
		 * */
		public static final int SDK_PAY_FLAG = 1;
	}

	/**
	 * The constants here are compile-time static finals, so they are read as
	 * ActionCode.MainChildCode.SUBJECT without creating an instance of this inner class.
	 */
	public class MainChildCode
	{
		/**
		 * The codes from SUBJECT through SCHOLAR run from 100 to 108 without gaps, and each one is
		 * unique within this group.
		 */
		public final static int SUBJECT = 100;// 专题知识库

		public final static int REGISTER = 101;// 用户注册

		public final static int COMPLETE = 102;// 完善信息

		public final static int REALNAME = 103;// 实名认证

		public final static int ORGANIZATION = 104;// 机构认证

		public final static int FORGETPWD = 105;// 修改密码

		public final static int DOREGISTER = 106;// 重新注册
		
		public final static int LOGIN = 107;// 登录
		
		public final static int SCHOLAR = 108;// 学者
		
		/**
		 * This code sits at 999, outside the 100–108 run, so it cannot collide with the other
		 * codes in this group.
		 */
		public final static int GOTINFO = 999;// 获取信息
	}

	public class CardChildCode
	{
		/**
		 * This value, 100, equals MainChildCode.SUBJECT, so a code is only unambiguous when the
		 * caller also knows which group it came from.
		 */
		public final static int CARDPOSITION = 100;// 碎片位置

	}
}
