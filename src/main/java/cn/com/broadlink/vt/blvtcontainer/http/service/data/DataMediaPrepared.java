package cn.com.broadlink.vt.blvtcontainer.http.service.data;

/**
 * A peer's "media prepared" notice; it is handed to the player unchanged, and no field of it is
 * read yet.
 */
public class DataMediaPrepared {
}
