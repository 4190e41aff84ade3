/*
 * Writes dmesg output lines through BaseFileLogger into a log directory named "dmesg".
 */
package cn.com.broadlink.vt.blvtcontainer.log;

public class USBFileLogger extends BaseFileLogger {

    @Override
    void onReadData(String data) {
        super.onReadData(data);
    }
    
    private boolean needReboot(String resultLine) {
        if  (resultLine.equals("xHCI host controller not responding, assume dead")) {
            return true;
        }
        return false;
    }

    @Override
    String logDirName() {
        return "dmesg";
    }
    

   
}
