/*
 * Empty class with no fields or methods.
 */
package com.ss.android.account.model;

public class Placeholder {
}
