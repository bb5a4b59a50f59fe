/*
 * An interface that declares no methods, so implementing it requires nothing.
 */
package com.ss.android.action.cell;

public interface ActionCellProvider {
}
