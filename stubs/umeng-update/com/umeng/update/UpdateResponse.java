package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: what an update check answers. The stand-in never finds a
 * newer version, so it hands none of these out.
 */
public class UpdateResponse {
}
