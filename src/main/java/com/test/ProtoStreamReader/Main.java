/*
 * Declares an empty public class with no fields or methods.
 */
package com.test.ProtoStreamReader;

public class Main {

}
