/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.fennotix.vpn;

public class DataBindingInfo {

}
