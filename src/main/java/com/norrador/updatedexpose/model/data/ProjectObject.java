/*
 * Realm-persisted record that stores one project as a raw JSON string under a numeric project id,
 * with a long timestamp; it mirrors the company record field for field and does no parsing or
 * checking of the JSON.
 */
package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class ProjectObject extends RealmObject {

        private long projectId;
        private String projectJSONString;
        private long timestamp;

        public long getProjectId() {
                return projectId;
        }

        public void setProjectId(long projectId) {
                this.projectId = projectId;
        }

        public String getProjectJSONString() {
                return projectJSONString;
        }

        public void setProjectJSONString(String projectJSONString) {
                this.projectJSONString = projectJSONString;
        }

        public long getTimestamp() {
                return timestamp;
        }

        public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
        }
}
