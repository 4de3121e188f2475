/*
 * Common contract for the loggers LogFactory hands out: error, info and warning calls tagged by a
 * class, plus a push of shared key-value parameters.
 */
package dortebex.pl6090.logging;

import java.util.HashMap;

public interface Log {
	public void e(Class<?> c, String msg, Throwable t);
	public void e(Class<?> c, String msg);
	public void i(Class<?> c, String msg);
	public void w(Class<?> c, String msg, Throwable t);
	public void w(Class<?> c, String msg);
	public void updateParams(HashMap<String,String> params);
}
