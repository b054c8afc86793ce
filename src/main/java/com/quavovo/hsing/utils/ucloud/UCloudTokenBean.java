package com.quavovo.hsing.utils.ucloud;

/**
 * The server's answer to an upload-token request: where the file goes (host, key) and the
 * authorization of each step of the multipart upload.
 */
public class UCloudTokenBean {
    public String host;
    public String key;
    public String init_auth_token;
    public String part_auth_token;
    public String finish_auth_token;
}
