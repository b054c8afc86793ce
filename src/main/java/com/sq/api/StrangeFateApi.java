package com.sq.api;

/**
 * 奇遇
 */
public class StrangeFateApi {
}
