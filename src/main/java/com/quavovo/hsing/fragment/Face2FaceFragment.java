/*
 * Shows a two-column grid of video-chat users with load-more, and plays the inline video of the
 * first visible user who is recommended and has a video URL. Playback is tried when scrolling
 * stops, when the fragment becomes visible, and on resume while it is visible. The player is
 * released on pause, when the fragment is hidden, and before a refresh. The videoPlayer field
 * links these paths: playRecommendedVideo sets it and releaseVideo stops it. Each change to the
 * view model's list copies its start and nextIndex values into the adapter.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.sq.pair.entity.VideoChatUser;
import com.sq.pair.viewmodel.Face2FaceViewModel;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.Face2FaceAdapter;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.EmptyControlVideo;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.List;

public class Face2FaceFragment extends BaseViewModelLoadMoreFragment {
    public static final int ZERO = 0;
    /**
     * Holds the last value from onVisibilityChanged, so onResume restarts playback only while the
     * fragment is shown.
     */
    public boolean userVisible;

    /**
     * Player chosen by the latest playRecommendedVideo pass; it stays null until a match is found,
     * so releaseVideo does nothing before then.
     */
    public EmptyControlVideo videoPlayer;

    public Face2FaceAdapter adapter4;
    public WrapContentGridLayoutManager layoutManager;

    @Override
    public BaseRecyAdapter createAdapter() {
        // Keeps a typed reference to the new adapter while also returning it to the base class.
        return adapter4 = new Face2FaceAdapter();
    }


    /**
     * 进入查看面对面列表和切换tab时播放视频
     */
    public final void playRecommendedVideo() {
        // The loop's upper bound is exclusive, so the last visible item is never checked.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            // Items come from the base class adapter and are cast to VideoChatUser; a match needs
            // a non-empty video URL and is_recommend equal to 1.
            VideoChatUser videoChatUser = (VideoChatUser) adapter.getItem(i);
            if (!TextUtils.isEmpty(videoChatUser.getVideo_url())
                    && videoChatUser.getIs_recommend() == 1) {

                // This assumes a view exists at position i and has R.id.video_player. If it is
                // null, findViewById would throw.
                View view = layoutManager.findViewByPosition(i);
                videoPlayer = view.findViewById(R.id.video_player);
                // This method runs again after every idle scroll, so the state check keeps a
                // running video from restarting.
                if (!videoPlayer.isInPlayingState()) {
                    videoPlayer.startPlayLogic();
                }

                // Stopping at the first match means each pass starts at most one video.
                break;
            }
        }
    }

    public final void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }


    @Override
    public void onRefresh() {
        // Released first so no video keeps playing while the list reloads.
        releaseVideo();
        Face2FaceViewModel viewModel = (Face2FaceViewModel) this.viewModel;
        // Resets paging before the base refresh; the observer then passes this 0 to the adapter as
        // previewMode.
        viewModel.nextIndex = 0;
        super.onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face2face, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseVideo();
    }

    @Override
    public void onResume() {

        super.onResume();
        // A fragment that was hidden stays silent after resume until it becomes visible again.
        if(userVisible){
            playRecommendedVideo();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the recycler view's parent to be a FrameLayout; it sets 9dp side
        // margins and a 7dp top margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = ViewUtil.dp2px(9.0F);
        layoutParams.rightMargin = ViewUtil.dp2px(9.0F);
        layoutParams.topMargin = ViewUtil.dp2px(7.0F);

        layoutManager = new WrapContentGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Each cell gets 4dp on every side, so neighbouring cells sit 8dp apart and outer cells
        // sit 4dp plus the 9dp margin, 13dp, from the edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
                outRect.left = ViewUtil.dp2px(4.0F);
                outRect.top = ViewUtil.dp2px(4.0F);
                outRect.right = ViewUtil.dp2px(4.0F);
                outRect.bottom = ViewUtil.dp2px(4.0F);
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Acting only at SCROLL_STATE_IDLE avoids picking a video again on every frame of
                // a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playRecommendedVideo();
                }
            }
        });

        ((Face2FaceViewModel) viewModel).mDatas.observe(getViewLifecycleOwner(), new Observer<List<VideoChatUser>>() {
            @Override
            public void onChanged(List<VideoChatUser> users) {
                syncAdapterState();
            }

            // The adapter is given the view model's page (start) and nextIndex whenever the list
            // data changes; it hands them to the preview screen.
            private void syncAdapterState() {
                Face2FaceAdapter face2FaceAdapter = (Face2FaceAdapter) adapter;
                face2FaceAdapter.previewSource = ((Face2FaceViewModel) viewModel).start;
                face2FaceAdapter.previewMode = ((Face2FaceViewModel) viewModel).nextIndex;
            }
        });
    }



    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The flag is stored before acting so a later onResume can tell whether to restart
        // playback.
        userVisible = visible;
        if(visible){
             playRecommendedVideo();
        }else{
            releaseVideo();
        }
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        return ViewModelUtils.obtainViewModelDefault(this, Face2FaceViewModel.class);
    }
}
