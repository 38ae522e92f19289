// Stand-in for the Facebook SDK's HttpMethod (of a GraphRequest). Not the real library.
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
