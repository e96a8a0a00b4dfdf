package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * State of the offline download queue; there is just one such row.
 */
@RealmClass
public class QueueObject extends RealmObject {

    private long queueId;
    private boolean downloadPaused;

    public long getQueueId() {
        return queueId;
    }

    public void setQueueId(long queueId) {
        this.queueId = queueId;
    }

    public boolean getDownloadPaused() {
        return downloadPaused;
    }

    public void setDownloadPaused(boolean downloadPaused) {
        this.downloadPaused = downloadPaused;
    }
}
