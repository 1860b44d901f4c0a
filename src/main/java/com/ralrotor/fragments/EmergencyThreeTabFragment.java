/*
 * Empty public class with no fields, methods or behaviour.
 */
package com.ralrotor.fragments;

public class EmergencyThreeTabFragment {
}
