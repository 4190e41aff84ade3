/*
 * Follows the kernel log with "dmesg -w" through TCmdExecution on one named background thread.
 * Each output line goes to a USBFileLogger, whose zip is offered for upload. Because -w keeps
 * following the log, execute stays blocked while the process runs.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.File;

public class USBDetection {

    private static final String TAG = USBDetection.class.getSimpleName();
    
    private USBFileLogger mUSBFileLogger = new USBFileLogger();
    
    private Thread mScanThread;

    public void start() {
        if (mScanThread == null) {
            mScanThread = new Thread(()-> {
                BLLogUtil.info(TAG, "服务启动！！！！");
                execute();
                BLLogUtil.error(TAG, "服务执行结束！！！！");
            } , "USBDetectionThread");
            mScanThread.start();
        }
    }
    
    private void execute() {
        // This returns only after dmesg stops or execution fails; the logged result is the exit
        // code or -1.
        TCmdExecution.CommandResult execResult = TCmdExecution.execCommand("dmesg -w", mUSBFileLogger);
        BLLogUtil.error(TAG, "CommandExecution execResult:" + execResult.result);
    }
    
    public File packageLogZipFile() {
        return mUSBFileLogger.zipLogFile();
    }
}
