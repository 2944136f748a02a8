package com.cyrolin.mtp.data;

/**
 * Values shared by the app's screens and requests.
 */
public interface MyTinyPhoneConstants {

}
