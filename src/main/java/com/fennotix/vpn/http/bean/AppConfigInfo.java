/*
 * Holds the settings payload returned by getAppConfigList: a contact section, an address-file
 * section and a website section. It is Serializable, so the nested bean types must also be
 * Serializable for a populated instance to pass through Java serialization without a
 * NotSerializableException.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class AppConfigInfo implements Serializable{
    /**
     * Field names rather than accessor names set the keys a field-based JSON converter reads, so
     * renaming a field changes the mapping.
     */
    private ContactBean contact;
    private IpFileInfoBean addrfile;
    private WebInfoBean website;


    public ContactBean getContact() {
        return contact;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    public IpFileInfoBean getAddrfile() {
        return addrfile;
    }

    public void setAddrfile(IpFileInfoBean addrfile) {
        this.addrfile = addrfile;
    }

    public WebInfoBean getWebsite() {
        return website;
    }

    public void setWebsite(WebInfoBean website) {
        this.website = website;
    }
}
