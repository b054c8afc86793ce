/*
 * Countdown for the popup's remaining time. Each tick writes the time left, formatted by DateUtil,
 * into the popup's time text through the localized remaining-time string. On finish it shows zero
 * and dismisses the popup.
 */
package com.km.kroom.ui;

import android.os.CountDownTimer;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

public class MagicGiftPopu$4 extends CountDownTimer {
    public final MagicGiftPopu popu;

    public MagicGiftPopu$4(MagicGiftPopu popu, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.popu = popu;
    }

    @Override
    public void onFinish() {
        this.popu.timeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.remaining_time_num), DateUtil.formatTime(0L)));
        // dismiss also removes the pending five-second auto-dismiss callback.
        this.popu.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.popu.timeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.remaining_time_num), DateUtil.formatTime(millisUntilFinished)));
    }
}
