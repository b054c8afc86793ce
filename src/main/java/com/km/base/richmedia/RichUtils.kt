package com.km.base.richmedia

/**
 * description: 富文本通用工具
 *
 */
