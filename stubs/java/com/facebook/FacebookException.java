// Stand-in for the Facebook SDK (sign-in, sharing and app events are not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
}
