/*
 * Shows the face picker in an undimmed bottom dialog and hides its group tab row. Picking a face
 * closes the dialog and passes the group key and face to the registered listener. It then grays
 * out and locks the faces for ten seconds, until a posted runnable unlocks them.
 */
package com.quavovo.hsing.ui.face;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;

//表情框
public class FaceDadilogFragment extends BaseBottomDialogFrament {

    FaceLayout faceLayout;
    FaceLayout.OnFaceClickListener faceClickListener;
    boolean faceEnabled = true;
    Handler handler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, 
            @Nullable Bundle savedInstanceState) {
        // Dim amount zero keeps the screen behind the dialog undimmed; the dialog must already
        // exist when the view is created.
        getDialog().getWindow().setDimAmount(0f);
        return inflater.inflate(R.layout.face_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faceLayout = (FaceLayout) view.findViewById(R.id.faceLayout);
        // Applies the fragment's current lock flag to the new layout, so the layout matches even
        // if a lock is already running.
        faceLayout.setFaceEnabled(faceEnabled);
        faceLayout.setFaces(FaceManager.getGroups());
        faceLayout.setViewGroupVisibility(View.GONE);
        faceLayout.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
            @Override
            public void onFaceClick(String key, Face face) {
                // Clicks during the lock are ignored.
                if(!faceEnabled) {
                    return;
                }
                dismiss();
                if (faceClickListener != null) {
                    faceClickListener.onFaceClick(key,face);
                }
                faceEnabled = false;
                faceLayout.setFaceEnabled(faceEnabled);
                if(handler == null){
                    handler = new Handler();
                }
                // 10000 ms is ten seconds until enableFacesRunnable clears the lock; the handler
                // is made lazily on the thread handling the click.
                handler.postDelayed(enableFacesRunnable, 10000);
            }
        });
    }

    public void setOnFaceClickListener(FaceLayout.OnFaceClickListener listener) {
        this.faceClickListener = listener;
    }
    
    private Runnable enableFacesRunnable = new Runnable() {
        @Override
        public void run() {
            faceEnabled = true;
            faceLayout.setFaceEnabled(faceEnabled);
        }
    };

    /**
     * Drops the pending unlock and the handler; faceEnabled keeps whatever value it has now.
     */
    public void cancelEnableTimer(){
        if(handler != null){
            handler.removeCallbacks(enableFacesRunnable);
            handler = null;
        }
    }
}
