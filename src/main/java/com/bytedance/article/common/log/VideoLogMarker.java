/*
 * Declares an empty package-private class with no members.
 */
package com.bytedance.article.common.log;

class VideoLogMarker {

}
