package jp.dorravel.lib.payment.common;

public class SourceInfo {

	private String methodName;
	private String className;
	private int lineNumber;

	/**
	 * 
	 * @param stacktraceLevel stackTraceの階層
	 * 		実行中のメソッドは0,呼び出し元は1,そのひとつ上は2...
	 */
	public SourceInfo(int stacktraceLevel) {
		// A Throwable's trace starts at this constructor on Android and on the JVM alike (unlike
		// Thread.getStackTrace, whose own frames differ), so +1 makes level 0 the creating method.
		StackTraceElement invokerInfo = new Throwable().getStackTrace()[stacktraceLevel + 1];
		methodName = invokerInfo.getMethodName();
		String fullName = invokerInfo.getClassName();
		// Keeps only the simple class name; for a name with no package, lastIndexOf returns -1 and
		// the whole name is kept.
		className = fullName.substring(fullName.lastIndexOf('.') + 1);
		lineNumber = invokerInfo.getLineNumber();
	}
	
	public String getClassName() {
		return className;
	}
	public String getMethodName() {
		return methodName;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	/**
	 * Produces text such as " --- [BasePurchaseActivity.onCreate:201]", appended directly after
	 * the log message.
	 */
	public String toLocationString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" --- [")
		.append(this.className).append(".")
		.append(this.methodName).append(":").append(this.lineNumber)
		.append("]");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toLocationString();
	}
	

}
