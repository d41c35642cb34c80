/*
 * Serializable class with no fields or methods.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {
}
