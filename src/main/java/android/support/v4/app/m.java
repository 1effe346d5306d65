package android.support.v4.app;

/**
 * 交易登录模块：行情登录界面按资源中配置的类名反射创建，用于登录交易服务器
 */
public abstract class m {

	/** 用帐号和密码登录交易服务器，结果通过构造时传入的 Handler 通知 */
	public abstract void login(String id, String pwd);
}
