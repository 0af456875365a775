/*
 * Serializable contact record with id, name and mobile number, carried in Intent extras.
 */
package com.veldavan.ruyin.commons.util;

import java.io.Serializable;

public class ContactModel implements Serializable {

    public Long id;
    public String contactName;
    public String contactMobile;

}
