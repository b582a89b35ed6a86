package com.callalin.pub.bar;

/**
 * One API of a patcher server. Its toString() is the last URL segment.
 */
interface NXServiceAPI {
}
