/*
 * Header that shows either several gift receivers as overlapping avatars, or one receiver with
 * avatar, nickname and a down arrow. It also has an info button that opens the user's space page.
 * Views are found in onFinishInflate, so this layout only works when inflated from XML with those
 * children present. setUsersInfo and setUserInfo each show their own section and hide the other,
 * and both store the current uid on the info button's tag for onClick to read.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class GiftUserLayout extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout multiUsersLayout;
    private TextView multiNickText;
    private LinearLayout singleUserLayout;
    private TextView singleNickText;
    private ImageView arrowView;
    private BorderRoundImageView avatarView;
    private ImageView infoView;

    public GiftUserLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * multiUsersLayout holds the overlapping avatars and singleUserLayout holds the one-user row;
     * only the info button gets a click listener here.
     */
    private void initViews() {
        multiUsersLayout = (RelativeLayout) findViewById(R.id.gift_user_layout_head_rl);
        multiNickText = (TextView) findViewById(R.id.gift_user_layout_nick_tv);

        singleUserLayout = (LinearLayout) findViewById(R.id.gift_user_layout_head_rl2);
        avatarView = (BorderRoundImageView) findViewById(R.id.briv_gift_user_avater);
        singleNickText = (TextView) findViewById(R.id.gift_user_layout_nick_tv2);
        arrowView = (ImageView) findViewById(R.id.iv_down_arrow);
        infoView = (ImageView) findViewById(R.id.tv_user_info);
        infoView.setOnClickListener(this);

    }

    public void setUsersInfo(List<KRoomUserInfo> userInfos) {
        singleUserLayout.setVisibility(View.GONE);
        multiUsersLayout.setVisibility(View.VISIBLE);
        multiNickText.setVisibility(View.VISIBLE);
        // Old avatars are removed first so repeated calls do not stack them.
        multiUsersLayout.removeAllViews();
        for (int i = 0; i < userInfos.size(); i++) {
            RelativeLayout.LayoutParams layoutParams =
                    new LayoutParams(ViewUtil.dp2px(32), ViewUtil.dp2px(32));
            // Each 32dp avatar starts 19dp after the previous one, so neighbours overlap by 13dp.
            // For example, the third avatar (i = 2) begins 38dp from the start.
            layoutParams.setMarginStart(i * ViewUtil.dp2px(19));
            multiUsersLayout.addView(createAvatarView(userInfos.get(i)), layoutParams);
        }

        // With exactly one user, the nickname and info button are shown and the tag holds that
        // uid. With zero or several users, the nickname is blank and the button is hidden.
        if (userInfos.size() == 1) {
            multiNickText.setText(userInfos.get(0).getNick());
            infoView.setVisibility(VISIBLE);
            infoView.setTag(userInfos.get(0).getUid());
        } else {
            multiNickText.setText("");
            infoView.setVisibility(GONE);
        }
    }

    public void setUserInfo(KRoomUserInfo userInfo) {
        singleUserLayout.setVisibility(View.VISIBLE);
        multiUsersLayout.setVisibility(View.GONE);
        multiNickText.setVisibility(View.GONE);
        if (userInfo != null) {
            if (userInfo.getPropers() != null) {
                // Sex 0 gets a white border and any other value gets a pink one.
                int borderColor = userInfo.getPropers().getSex() == 0
                        ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF6091");
                avatarView.setmBorderColor(borderColor);
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(userInfo.getPropers()
                        .getAvatar(), avatarView, HSingApplication.displayOptions);

            } else {
                // Without profile data the avatar is hidden, but the nickname, enabled state and
                // tag below are still filled in.
                avatarView.setVisibility(View.GONE);
            }
            singleNickText.setTextColor(getContext().getResources().getColor(R.color.pure_white));
            singleNickText.setText(userInfo.getNick());
            singleUserLayout.setEnabled(true);
            arrowView.setSelected(true);
            infoView.setTag(userInfo.getUid());

        } else {
            // A null user shows the no_sender text in translucent white and disables the row. The
            // info button's tag keeps whatever uid it held before.
            avatarView.setVisibility(View.GONE);
            singleNickText.setTextColor(Color.parseColor("#66ffffff"));
            singleNickText.setText(HSingApplication.getStringRes(R.string.no_sender));
            singleUserLayout.setEnabled(false);
            arrowView.setSelected(false);
        }
    }

    private View createAvatarView(KRoomUserInfo userInfo) {
        BorderRoundImageView imageView = new BorderRoundImageView(getContext());
        // Loads the avatar with the loader's default options, unlike the single-user avatar, which
        // uses the app's displayOptions.
        ImageLoader.getInstance().displayImage(userInfo.getPropers().getAvatar(), imageView);

        return imageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_info:
                Intent intent = new Intent(getContext(), UserSpaceActivity.class);
                // The tag must be an Integer uid set by one of the setters; it is passed on as the
                // key_uid extra.
                intent.putExtra("key_uid", (Integer) v.getTag());
                ActivityUtil.startActivitySafely(getContext(), intent);
                break;
        }

    }
}
