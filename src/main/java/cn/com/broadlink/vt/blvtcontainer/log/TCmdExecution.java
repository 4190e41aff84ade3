/*
 * Runs one command through an su shell. The command and then exit are written to the shell's
 * stdin. Each stdout line goes to the optional logger, and stderr text is collected on a second
 * thread. Whatever happens, the streams are closed and the process destroyed. The caller gets the
 * exit code and the joined error text.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import android.util.Log;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TCmdExecution {
    
    public static final String COMMAND_SU = "su";

    public static final String COMMAND_SH = "sh";

    public static final String COMMAND_EXIT = "exit\n";

    public static final String COMMAND_LINE_END = "\n";
    
    public static final String TAG = "AppDetection";
    
    /**
     * A null command sends only exit, and a null logger discards stdout lines. The call returns
     * only after stdout reaches end of stream.
     */
    public static CommandResult execCommand(String command, BaseFileLogger logger) {
        CommandResult commandResult = new CommandResult();
        Process process = null;
        DataOutputStream os = null;
        BufferedReader br = null;
        BufferedReader error = null;
        try {
            // The command is not passed to exec but written to the su process's stdin, so it runs
            // inside that shell.
            process = Runtime.getRuntime().exec(COMMAND_SU);
            os = new DataOutputStream(process.getOutputStream());
            
            BLLogUtil.info(TAG, "execCommand:" + command);
            if (command != null) {
                os.write(command.getBytes());
                os.writeBytes(COMMAND_LINE_END);
                os.flush();
            }
            
            // Sending exit makes the shell quit once the command finishes, which closes stdout and
            // lets the read loop below end.
            os.writeBytes(COMMAND_EXIT);
            os.flush();
            
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // stderr is read on its own thread, so a full error pipe can't stall the command. For
            // a command that never ends, like "dmesg -w", the stdout loop blocks the calling
            // thread for as long as the process runs.
            final BufferedReader errorReader = error;
            Thread errorThread = new Thread(() -> {
                try {
                    String errorLine;
                    while ((errorLine = errorReader.readLine()) != null) {
                        // Error lines are appended without separators, so several lines end up
                        // joined in one string.
                        stringBuilder.append(errorLine);
                    }
                } catch (IOException ignored) {
                }
            });
            errorThread.start();
            while ((line = br.readLine()) != null) {
                if (logger != null) {
                    logger.onReadData(line);
                }
            }
            // Joining before reading the builder ensures errorMsg holds all stderr text collected
            // by the thread.
            errorThread.join();
            
            commandResult.errorMsg = stringBuilder.toString();
            
            Log.d(TAG, commandResult.result + " | " + commandResult.errorMsg);
            
            BLLogUtil.info(TAG, "execCommand start");
            // waitFor returns the shell's exit code; an exception before this line leaves result
            // at -1.
            commandResult.result = process.waitFor();
            BLLogUtil.info(TAG, "execCommand end");
            
        } catch (IOException ioe) {
            String message = ioe.getMessage();
            if (message != null) {
                Log.e(TAG, message, ioe);
            } else {
                ioe.printStackTrace();
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e(TAG, message);
            } else {
                e.printStackTrace();
            }
        } finally {
            // 关闭流操作
            try {
                if (os != null) {
                    os.close();
                }
                if (br != null) {
                    br.close();
                }
                if (error != null) {
                    error.close();
                }
            } catch (IOException e) {
                String message = e.getMessage();
                if (message != null) {
                    Log.e(TAG, message);
                } else {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Destroying the process ends the su shell even when an exception cut the exchange
                // short.
                process.destroy();
            }
        }
        return commandResult;
    }

    public static class CommandResult {
        /**
         * -1 is the value reported when no exit code was obtained.
         */
        public int    result = -1;

        public String errorMsg;
        
        /**
         * Only exit code 0 counts as success, so -1 and any non-zero code are failures.
         */
        public boolean isSuccess() {
            return result == 0;
        }
    }

    
    
}
