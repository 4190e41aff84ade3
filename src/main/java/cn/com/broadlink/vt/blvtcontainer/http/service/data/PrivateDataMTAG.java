/*
 * Constant mtag value used to tag private data entries by kind.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class PrivateDataMTAG {
    public static final String TTS_CONFIG = "tts_config";  // /tts配置存储MTAG
}
