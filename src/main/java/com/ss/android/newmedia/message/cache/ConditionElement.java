/*
 * Parses a JSON object holding a comparison operator key with an integer operand and tests
 * integers against it. The constructor keeps whichever recognized operator key the iteration
 * reaches last. An object with no recognized key keeps the "other" operator, and matches then
 * rejects every value.
 */
package com.ss.android.newmedia.message.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;

import org.json.JSONObject;

public class ConditionElement
{

  @Operator
  private String operator = "other";
  private int operand;

  public ConditionElement(JSONObject json) {
    Iterator keys = json.keys();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      switch (key) {
        case "$eq":
          this.operator = "$eq";
          break;
        case "$gt":
          this.operator = "$gt";
          break;
        case "$lt":
          this.operator = "$lt";
          break;
        case "$ge":
          this.operator = "$ge";
          break;
        case "$le":
          this.operator = "$le";
          break;
      }
      // Re-read on every key under the current operator, so unknown keys leave the result
      // unchanged. For example, {"$gt":5} gives operator $gt and operand 5, so matches(6) is true
      // and matches(5) is false.
      this.operand = json.optInt(this.operator);
    }
  }

  public boolean matches(int val) {
    switch (this.operator) {
      case "$eq":
        return val == this.operand;
      case "$gt":
        return val > this.operand;
      case "$lt":
        return val < this.operand;
      case "$ge":
        return val >= this.operand;
      case "$le":
        return val <= this.operand;
    }
    // Reached only while the operator is still "other", meaning no recognized key was seen.
    return false;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Operator {
  }
}
