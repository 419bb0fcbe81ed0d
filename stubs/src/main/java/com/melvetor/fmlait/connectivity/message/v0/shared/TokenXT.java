// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the token
// identifying an order or a result across systems.
package com.melvetor.fmlait.connectivity.message.v0.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v0_shared_tokenXT", propOrder = { "uuid", "realm" })
public class TokenXT {

    private String uuid;
    private RealmXT realm;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public RealmXT getRealm() {
        return realm;
    }

    public void setRealm(RealmXT realm) {
        this.realm = realm;
    }
}
