/*
 * Callback contract with a single method that takes one text value.
 */
package com.galsatix.hzbc.helper;

public interface CFBH5Thirdparty {

    void callback(String text);
}
