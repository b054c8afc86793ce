package com.sq.api;

/**
 * 礼物
 */
public class GiftApi {
}
