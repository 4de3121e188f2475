/*
 * Sends each log call to the Android system log, tagged with the simple name of the class passed
 * in, with or without a throwable; parameter updates are accepted and ignored.
 */
package dortebex.pl6090.logging;

import java.util.HashMap;

public class AndroidLogger implements Log {

    @Override
    public void e(Class<?> c, String msg, Throwable t) {
        android.util.Log.e(c.getSimpleName(), msg, t);
    }

    @Override
    public void e(Class<?> c, String msg) {
        android.util.Log.e(c.getSimpleName(), msg);
    }

    @Override
    public void i(Class<?> c, String msg) {
        android.util.Log.i(c.getSimpleName(), msg);
    }

    @Override
    public void w(Class<?> c, String msg, Throwable t) {
        android.util.Log.w(c.getSimpleName(), msg, t);
    }

    @Override
    public void w(Class<?> c, String msg) {
        android.util.Log.w(c.getSimpleName(), msg);
    }

    /**
     * Does nothing, so the parameter map LogFactory pushes to pooled loggers has no effect on
     * Android output.
     */
    @Override
    public void updateParams(HashMap<String, String> params) {
    }
}
