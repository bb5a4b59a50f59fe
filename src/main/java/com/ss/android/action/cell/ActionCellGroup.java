/*
 * An empty class that declares no fields or methods.
 */
package com.ss.android.action.cell;

public class ActionCellGroup {
}
