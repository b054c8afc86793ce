package com.sq.call.contract

import androidx.lifecycle.ViewModel

/**
 * @desc： 视频匹配页面ViewModel
 */
class VideoMatchViewModel: ViewModel()
