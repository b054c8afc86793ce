package com.sq.api;

/**
 * 任务
 */
public class TaskApi {
}
