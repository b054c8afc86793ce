package com.sq.view.commend;

/**
 * One comment line: who wrote it, whom it answers (if anyone) and the text. Ids are kept as strings.
 */
public class Comment {
    public String commendId;
    public String content;
    public String userId;
    public String userName;
    public String targetuserId;
    public String targetuserName;
}
