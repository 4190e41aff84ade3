/*
 * Request payload for starting media playback, pairing what to play (an EventBusMediaPlayInfo)
 * with a CollaborateInfo. Unlike the result classes here, it does not extend BaseResult, and both
 * fields stay null until set.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

import cn.com.broadlink.vt.blvtcontainer.common.player.program.data.CollaborateInfo;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;

public class DataStartMediaPlay {

    private EventBusMediaPlayInfo playInfo;
    private CollaborateInfo collaborateInfo;

    public EventBusMediaPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(EventBusMediaPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public CollaborateInfo getCollaborateInfo() {
        return collaborateInfo;
    }

    public void setCollaborateInfo(CollaborateInfo collaborateInfo) {
        this.collaborateInfo = collaborateInfo;
    }
}
