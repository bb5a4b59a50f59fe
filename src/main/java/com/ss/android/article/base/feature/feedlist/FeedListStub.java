/*
 * Package-private class with only an empty constructor and no other members.
 */
package com.ss.android.article.base.feature.feedlist;

class FeedListStub {
  FeedListStub() {
  }
}
