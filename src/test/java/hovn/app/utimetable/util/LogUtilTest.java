/*
 * Logs a NullPointerException that has no message through LogUtil.error and checks that the newest
 * Robolectric log entry carries that very Throwable, so its stack trace is kept.
 */
package hovn.app.utimetable.util;

import static org.junit.Assert.assertSame;

import hovn.app.utimetable.AppTest;
import hovn.app.utimetable.util.kd.LogUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * 日志：记下的异常带着堆栈，没有消息的异常也一样
 */
public class LogUtilTest extends AppTest {

    @Test
    public void exceptionWithoutMessageIsLoggedWithItsStackTrace() {
        NullPointerException e = new NullPointerException();
        LogUtil.error(e);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertSame(e, logs.get(logs.size() - 1).throwable);
    }
}
