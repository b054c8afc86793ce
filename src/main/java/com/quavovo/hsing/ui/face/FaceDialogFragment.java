/*
 * Bottom dialog that shows a FaceLayout with no dim behind it. loadFacesTask loads face groups on
 * the handler and retries every 8 seconds while the list is empty. Clicks go to faceClickListener.
 * When the listener returns true for a face with delayEnabled, all faces are disabled and
 * enableFaceTask turns them back on 6 seconds later. faceEnabled and the layout's enabled state
 * are changed together.
 */
package com.quavovo.hsing.ui.face;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;

import java.util.ArrayList;

public class FaceDialogFragment extends BaseBottomDialogFrament {
    public FaceLayout faceLayout;
    public int faceType = 0;
    public FaceLayout.OnFaceClickListener faceClickListener;

    public boolean faceEnabled = true;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment.
     */
    public Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        getDialog().getWindow().setDimAmount(0);

        return inflater.inflate(R.layout.face_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any queued retry of loadFacesTask so it cannot run against this fragment after
            // destroy.
            handler.removeCallbacks(loadFacesTask);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faceLayout = view.findViewById(R.id.faceLayout);
        // Applied before faces load, so a faceEnabled value set before showing takes effect at
        // once.
        faceLayout.setFaceEnabled(faceEnabled);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // A face_type other than 0 makes loadFacesTask build an empty list.
            faceType = args.getInt("face_type", 0);
        }
        // Posted rather than called, so it runs on a later pass of the looper.
        handler.post(loadFacesTask);

        faceLayout.setViewGroupVisibility(View.GONE);
        faceLayout.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {

            @Override
            public boolean onFaceClick(String faceId, Face faceSimpleInfo) {
                if (!faceEnabled) {
                    return false;
                }
                boolean ret = false;
                if (faceClickListener != null) {
                    ret = faceClickListener.onFaceClick(faceId, faceSimpleInfo);
                }
                // Faces lock only when both conditions hold; with no listener ret stays false, so
                // nothing locks.
                if (faceSimpleInfo.delayEnabled && ret) {
                    faceEnabled = false;
                    faceLayout.setFaceEnabled(false);

                    if (handler == null) {
                        handler = new Handler();
                    }
                    // 1000 * 6 = 6000 ms before enableFaceTask re-enables the faces.
                    handler.postDelayed(enableFaceTask, 1000 * 6);
                }

                return ret;
            }
        });
    }

    public Runnable loadFacesTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<FaceGroup> faces;
            // For any non-zero faceType the list is always empty, so the retry below repeats every
            // 8000 ms until onDestroy removes it.
            if (faceType == 0) {
                faces = FaceManager.getGroups();
            } else {
                faces = new ArrayList<>();
            }

            faceLayout.setFaces(faces);

            // retry until the faces are available
            if (faces.isEmpty()) {
                // 1000 * 8 = 8000 ms between attempts; the layout is given the empty list each
                // time first.
                handler.postDelayed(loadFacesTask, 1000 * 8);
            }
        }
    };

    public Runnable enableFaceTask = new Runnable() {
        @Override
        public void run() {
            faceEnabled = true;
            faceLayout.setFaceEnabled(true);
        }
    };
}
