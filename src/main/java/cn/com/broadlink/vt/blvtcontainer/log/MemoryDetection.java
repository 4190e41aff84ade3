/*
 * Runs a bundled native scan program on a background thread and routes its results toward daily
 * memory logs. start spawns a single named thread that copies the scan_arm asset into the shared
 * detection folder if it is absent. That thread then marks the file executable and launches it
 * with the active network interface. packageLogZipFile zips the memory log folder on demand.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;

import java.io.File;

public class MemoryDetection {

    private static final String SCAN_EXECUTE_FILE = "scan_arm";
    private static final String TAG               = MemoryDetection.class.getSimpleName();
    private              Thread mScanThread;

    private MemoryFileLogger mMemoryFileLogger = new MemoryFileLogger();

    public void start() {
        // mScanThread is never reset, so start has an effect only once per instance, even after
        // the thread has ended.
        if (mScanThread == null) {
            mScanThread = new Thread(() -> {
                BLLogUtil.info(TAG, "服务启动！！！！");
                execute();
                BLLogUtil.error(TAG, "服务执行结束！！！！");
            }, "MemoryDetectionThread");
            mScanThread.start();
        }
    }

    private void execute() {
        String dir = mMemoryFileLogger.getBaseDir();
        String scanFilePath = dir + File.separator + SCAN_EXECUTE_FILE;
        boolean fileExists = BLFileUtils.isFileExists(scanFilePath);
        if (!fileExists) {
            BLLogUtil.info(TAG, "copyAssertFile:" + SCAN_EXECUTE_FILE);
            BLFileUtils.copyAssertFile(BLAppUtils.getApp(), SCAN_EXECUTE_FILE, scanFilePath);
        }
        BLLogUtil.info(TAG, "CommandExecution initExecuteFile :" + scanFilePath);
        String cmd = "chmod -R +x " + scanFilePath;
        TCmdExecution.CommandResult chmodFileResult = TCmdExecution.execCommand(cmd, null);
        BLLogUtil.info(TAG, "CommandExecution chmodFileResult:" + chmodFileResult.result);

        String net = "wlan0";
        // Ethernet takes precedence: eth0 when wired, otherwise wlan0, giving for example
        // <base>/scan_arm 15 eth0.
        if (BLNetworkUtils.isEthernetConnect(BLAppUtils.getApp())) {
            net = "eth0";
        }

        String execCmd = scanFilePath + " " + 15 + " " + net;
        // mMemoryFileLogger is passed along with the command; the result is logged at error level
        // whatever it contains.
        TCmdExecution.CommandResult execResult = TCmdExecution.execCommand(execCmd, mMemoryFileLogger);
        BLLogUtil.error(TAG, "CommandExecution execResult:" + execResult.result);
    }

    public File packageLogZipFile() {
        return mMemoryFileLogger.zipLogFile();
    }
}
