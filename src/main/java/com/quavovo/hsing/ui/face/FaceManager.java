/*
 * Builds and caches one static face group on first request: a 3 by 5 grid holding three faces
 * whose URIs point at drawables found by name. Every caller of getGroups shares the same cached
 * list.
 */
package com.quavovo.hsing.ui.face;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quavovo.hsing.HSingApplication;

import java.util.ArrayList;

public class FaceManager {

    private static ArrayList<FaceGroup> groups = new ArrayList<>();
    
    public static ArrayList<FaceGroup> getGroups() {
        // Builds only while the list is empty, since buildGroups appends to the list rather than
        // replacing it.
        if(groups.isEmpty()) {
            buildGroups();
        }
        return groups;
    }
    
    public static void buildGroups() {
        FaceGroup group = new FaceGroup();
        group.groupKey = "1";
        group.rows = 3;
        group.columns = 5;
        group.iconUri = FaceManager.getDrawableUri("face_", 1);
        groups.add(group);

        Face face = new Face();
        face.key = "face_1";
        face.index = 0;
        face.uri = getDrawableUri("face_", 1);
        group.addFace(face);

        face = new Face();
        face.key = "face_2";
        face.index = 1;
        face.uri = getDrawableUri("face_", 2);
        group.addFace(face);

        face = new Face();
        face.key = "face_3";
        face.index = 2;
        face.uri = getDrawableUri("face_", 3);
        group.addFace(face);
    }

    public static int getDrawableId(String prefix, int index) {
        // Looks up the drawable named prefix plus index in the app package; for example, face_ and
        // 2 give face_2. getIdentifier returns 0 when no such drawable exists.
        return HSingApplication.getInstance().getResources().getIdentifier(prefix + index, "drawable", HSingApplication.getInstance().getPackageName());
    }

    public static String getDrawableUri(String prefix, int index) {
        // Wraps the numeric id in the image loader's drawable scheme, so ImageLoader can load it
        // like any other URI.
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(getDrawableId(prefix, index)));
    }

    
}
