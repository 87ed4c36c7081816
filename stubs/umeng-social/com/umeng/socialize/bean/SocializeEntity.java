package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the share service's entity, handed to the listeners.
 */
public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
