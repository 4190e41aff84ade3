package cn.com.broadlink.vt.blvtcontainer.common.player.program.data;

/**
 * Collaborative-play details carried by DataStartMediaPlay; no field of it is read yet.
 */
public class CollaborateInfo {
}
