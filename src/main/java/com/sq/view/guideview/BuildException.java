package com.sq.view.guideview;

/**
 * Thrown when a GuideBuilder is used to create a second Guide.
 */
public class BuildException extends RuntimeException {
    public BuildException(String message) {
        super(message);
    }
}
