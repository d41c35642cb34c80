/*
 * Serializable class with no fields or methods.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class WebInfoBean implements Serializable {
}
