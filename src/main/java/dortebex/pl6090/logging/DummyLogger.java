/*
 * Accepts every Log call and discards it, so callers can log unconditionally while LogFactory's
 * level is LEVEL_NONE, since both getLog and get then return this class.
 */
package dortebex.pl6090.logging;

import java.util.HashMap;

public class DummyLogger implements Log {

    @Override
    public void e(Class<?> c, String msg, Throwable t) {

    }

    @Override
    public void e(Class<?> c, String msg) {

    }

    @Override
    public void i(Class<?> c, String msg) {

    }

    @Override
    public void w(Class<?> c, String msg, Throwable t) {

    }

    @Override
    public void w(Class<?> c, String msg) {

    }

    @Override
    public void updateParams(HashMap<String, String> params) {

    }

}
