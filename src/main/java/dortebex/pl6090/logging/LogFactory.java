/*
 * Chooses and supplies Log implementations from one static log level. getLog builds a fresh logger
 * on every call, picking DummyLogger for LEVEL_NONE, otherwise AndroidLogger on Dalvik or
 * JavaLogger elsewhere. get instead reuses pooled instances keyed by logger class name. Pooled
 * loggers receive the shared parameter map when created and on each setParameter.
 */
package dortebex.pl6090.logging;

import java.util.HashMap;
import java.util.Set;

public class LogFactory {
	public static final int LEVEL_ALL = 0;
	public static final int LEVEL_NONE = 2;
	public static final int LEVEL_ALL_SEND = 3;
	
	/**
	 * Starts at LEVEL_NONE, so every logger handed out is a DummyLogger until setLogLevel is
	 * called.
	 */
	private static int loglevel = LEVEL_NONE;
	private static HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Keyed by the logger class's simple name, so it holds at most one pooled instance per logger
	 * class.
	 */
	private static HashMap<String, Log> pool = new HashMap<String, Log>();
	
	public static void setLogLevel(int level){
		loglevel = level;
	}
	
	public static Log getLog(Class<?> clazz){
		if(loglevel == LEVEL_NONE)
			return new DummyLogger();
		else{
			if(isAndroid())
				return new AndroidLogger();
			else 
				return new JavaLogger(clazz);
		}
	}
	
	public static void setParameter(String key, String value){
		params.put(key, value);
		// Only setParameter pushes the map to pooled loggers; clearParameters and removeParameter
		// change it without passing the change on.
		updateParams();
	}
	
	public static void clearParameters(){
		params.clear();
	}
	
	public static void removeParameter(String key){
		params.remove(key);
	}
	
	private static void updateParams(){
		Set<String> keys = pool.keySet();
		for(String key : keys)
			pool.get(key).updateParams(params);
	}
	
	private static Log getOrCreateLogger(Class<Log> clazz, int loglevel){
		
		String newTag = clazz.getSimpleName();
		
		Log logger = null;
		
		if(pool.containsKey(newTag)){
			logger = pool.get(newTag);
		}else{
			try {
				// newInstance needs a public no-argument constructor, which AndroidLogger and
				// DummyLogger have and JavaLogger does not.
				logger = clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// If construction failed, the exception has been printed, nothing is pooled and null
			// is returned.
			if(logger != null){
				logger.updateParams(params);
				pool.put(newTag, logger);
			}
		}
		
		
		
		return logger;
	}
	
	public static Log get(){
		Class<?> clazz = null;
		
		// LEVEL_ALL and any other value except LEVEL_NONE, LEVEL_ALL_SEND included, select
		// AndroidLogger.
		switch (loglevel){
			case LEVEL_ALL:
				clazz = AndroidLogger.class;
				break;
			case LEVEL_NONE:
				clazz = DummyLogger.class;
				break;
			default:
				clazz = AndroidLogger.class;
		}
		
		return LogFactory.getOrCreateLogger((Class<Log>)clazz,loglevel);
	}
	
	private static boolean isAndroid(){
		return System.getProperties().get("java.vm.name").equals("Dalvik");
	}
}
