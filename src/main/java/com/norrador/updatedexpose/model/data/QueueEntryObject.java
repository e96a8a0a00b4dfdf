/*
 * Realm-persisted record for one queue entry: it ties together a project, a company and a list by
 * their ids and carries three raw JSON strings for the document, project and company. It only
 * stores values; nothing here checks that the ids and the JSON agree.
 */
package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;

public class QueueEntryObject extends RealmObject {

    private long qEntryId;
    private long projectId;
    private long companyId;
    private long listId;

    public String getDocumentJSONString() {
        return documentJSONString;
    }

    public void setDocumentJSONString(String documentJSONString) {
        this.documentJSONString = documentJSONString;
    }

    public String getProjectJSONString() {
        return projectJSONString;
    }

    public void setProjectJSONString(String projectJSONString) {
        this.projectJSONString = projectJSONString;
    }

    public String getCompanyJSONString() {
        return companyJSONString;
    }

    public void setCompanyJSONString(String companyJSONString) {
        this.companyJSONString = companyJSONString;
    }

    /**
     * These three fields are declared below their accessors; field order does not matter to Java
     * or Realm, so moving them changes nothing.
     */
    private String documentJSONString;
    private String projectJSONString;
    private String companyJSONString;

    public long getqEntryId() {
        return qEntryId;
    }

    public void setqEntryId(long qEntryId) {
        this.qEntryId = qEntryId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }
}
