package com.sq.api;

/**
 * 搭讪
 */
public class AccostApi {
}
