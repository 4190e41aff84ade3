/*
 * The public fields keep the magic default under both constructors; the one-argument form sets
 * only cmd_type, leaving checksum, data_len and version at 0 for the caller.
 */
package cn.com.broadlink.vt.blvtcontainer.data.bean;

/**
 * 12-byte URT command header: magic, checksum, command type, body length, version (little-endian).
 */
public class BLVTCommand {

    public int magic_code = 0x5A5AA5A5;
    public short checksum;
    public short cmd_type;
    public short data_len;
    public short version;

    public BLVTCommand() {
    }

    public BLVTCommand(short cmd_type) {
        this.cmd_type = cmd_type;
    }
}
