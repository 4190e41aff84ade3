/*
 * Plain public fields; cookie starts as a fresh zero-filled 36-byte array per instance, so headers
 * never share a buffer unless one is assigned.
 */
package cn.com.broadlink.vt.blvtcontainer.data.bean;

/**
 * 56-byte VT message header (see BLVTPrototype.head2Bytes / bytes2Head).
 */
public class BLVTMessageHeader {

    public int magic_code;
    public short status;
    public short msg_type;
    public short data_len;
    public short checksum;
    public short version;
    public short encrypt;
    public short sequence;
    public short reserve;
    public byte[] cookie = new byte[36];
}
