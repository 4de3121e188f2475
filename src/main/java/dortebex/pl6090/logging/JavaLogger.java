/*
 * Routes log calls to a java.util.logging Logger named after the class given at construction, so
 * the class argument of each call is ignored.
 */
package dortebex.pl6090.logging;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLogger implements Log {

	Logger logger;
	
	/**
	 * Logger.getLogger returns the same logger for the same name, so instances built for one class
	 * share one logger and its handlers and level.
	 */
	public JavaLogger(Class<?> clazz){
		this.logger = Logger.getLogger(clazz.getName());
	}
	
	@Override
	public void e(Class<?> c, String msg, Throwable t) {
		this.logger.log(Level.SEVERE, msg, t);
	}

	@Override
	public void e(Class<?> c, String msg) {
		this.logger.log(Level.SEVERE, msg);
	}

	@Override
	public void i(Class<?> c, String msg) {
		this.logger.log(Level.INFO, msg);
	}

	@Override
	public void w(Class<?> c, String msg, Throwable t) {
		this.logger.log(Level.WARNING, msg, t);
		
	}

	@Override
	public void w(Class<?> c, String msg) {
		
	}

	@Override
	public void updateParams(HashMap<String, String> params) {
	}

}
