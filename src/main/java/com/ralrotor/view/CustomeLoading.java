/*
 * Declares the class CustomeLoading, which has no fields or methods.
 */
package com.ralrotor.view;

public class CustomeLoading {
}
