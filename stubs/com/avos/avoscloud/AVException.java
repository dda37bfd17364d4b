/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * the error a cloud call reports. */
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message, Throwable cause) {
        super(message, cause);
    }
}
