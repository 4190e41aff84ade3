package cn.com.broadlink.vt.blvtcontainer.data;

/**
 * Multi-window media description file (fastjson bean); this version reads none of its fields.
 */
public class MediaMultiWindowInfo {
}
