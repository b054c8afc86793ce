/*
 * Fetches the theme products with a GET to the mall.getMallProduct action, sending the room, its
 * owner and the session token, and shows them in a two-column grid. Replies come through onResult.
 * Only a 200 status with a success flag and a product list updates the adapter, so a failed reload
 * keeps the themes already shown. Each tap hands the product, room and owner to a
 * RoomThemeFragment dialog, whose dismissal comes back here.
 */
package com.quavovo.hsing.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomThemeAdapter;
import com.quavovo.hsing.fragment.RoomThemeFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The themes of the room "extra_rid" (owner "extra_owner"): a grid of the theme products; a theme
 * opens RoomThemeFragment to buy, renew or use it, and the list is reloaded when that closes.
 */
public class RoomThemeActivity extends BasicActivity implements BaseRecyAdapter.OnItemClickListener,
        HttpsUtils.OnHttpsRequestListener<String>, DialogInterface.OnDismissListener {
    /**
     * The mall product type of room themes.
     */
    private static final int THEME_PRODUCT_TYPE = 3;
    private RoomThemeAdapter adapter;
    /**
     * Both values come from the intent and are sent with every request and passed into every theme
     * dialog.
     */
    private int roomId;
    private int owner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_theme);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.kroom_bg_theme, navigationClickListener);
        roomId = getIntent().getIntExtra("extra_rid", 0);
        owner = getIntent().getIntExtra("extra_owner", 0);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RoomThemeAdapter();
        adapter.onItemClickListener = this;
        recyclerView.setAdapter(adapter);
        loadThemes();
    }

    private void loadThemes() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.getMallProduct");
        params.put("type", THEME_PRODUCT_TYPE);
        params.put("rid", roomId);
        params.put("owner", owner);
        params.put("token", HSingApplication.getInstance().getToken());
        // Request code 0 and a null extra are used because onResult does not tell requests apart,
        // so the first load and every reload are handled the same way.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, params, this, 0, null);
    }

    @Override
    public void onResult(int status, String content, int requestCode, Object extra) {
        // A reply for a screen that is no longer active is dropped before parsing.
        if (status != 200 || !isActive()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (JSONUtil.isSuccess(json)) {
                // The data object is turned back into a string so that JsonParser can map it onto
                // MallProductBean.
                MallProductBean bean = JsonParser.fromJson(JSONUtil.getObjectData(json).toString(), MallProductBean.class);
                if (bean != null && bean.getProducts() != null) {
                    adapter.setData(bean.getProducts());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter baseAdapter, View view, int position) {
        RoomThemeFragment fragment = new RoomThemeFragment();
        // The position indexes the adapter's current data, so the dialog gets the product that was
        // tapped.
        fragment.product = (MallProductBean.ProductsBean) adapter.getItem(position);
        fragment.roomId = roomId;
        fragment.owner = owner;
        fragment.dismissListener = this;
        fragment.show(getSupportFragmentManager(), "room_theme");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reloads after any dismissal, whether or not a theme was bought, renewed or used.
        loadThemes();
    }
}
