/*
 * Concrete BaseFileLogger whose daily files live in the memory folder.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

public class MemoryFileLogger extends BaseFileLogger {
    @Override String logDirName() {
        return "memory";
    }
}
