/*
 * Realm-persisted record that stores one company as a raw JSON string under a numeric company id,
 * together with a long timestamp; the class only holds and exposes these three values and does no
 * parsing.
 */
package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class CompanyObject extends RealmObject {

    private long companyId;
    private String companyJSONString;
    private long timestamp;

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyJSONString() {
        return companyJSONString;
    }

    public void setCompanyJSONString(String companyJSONString) {
        this.companyJSONString = companyJSONString;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
