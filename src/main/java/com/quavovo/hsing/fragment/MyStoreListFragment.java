/*
 * Fragment that shows the user's own mall products of one type in a two-column grid and handles
 * the adapter's use, stop-using and renew actions. The type comes from the "bundle_type" argument
 * set by newInstance and is sent with each request. onActivityCreated wires the adapter, starts
 * the first load and builds two confirm dialogs. The action handlers depend on those dialogs and
 * on bundleType, so they need it to have run. Each successful action, and each time the fragment
 * becomes visible, calls loadProducts again, which updates the adapter and toggles the empty view.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RvProductAdapter;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @function: 我的背包-商品列表
 */
public class MyStoreListFragment extends BasicReportLazyLoadFragment implements RvProductAdapter.OnProductListenter {
    public RecyclerView recyclerView;
    public RvProductAdapter adapter;
    public TextView emptyView;
    public View rootView;

    /**
     * The product type read from the arguments; when it is 0, use and stop-using also update the
     * room head image.
     */
    public int bundleType;
    public final static int defaultType = 0;
    /**
     * The confirm dialog for renewing; onRenew sets its positive button for each product.
     */
    public RcConfirmDialog renewalDialog;
    /**
     * Shown when the wallet balance is too low; the renewal handler sets its positive button.
     */
    public RcConfirmDialog buyFailDialog;

    /**
     * The type is stored in the arguments under "bundle_type", which keeps it across fragment
     * re-creation; onActivityCreated reads it back.
     */
    public static BasicReportLazyLoadFragment newInstance(int type) {
        MyStoreListFragment fragment = new MyStoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the same mall.useProduct request as onUse, but passes 0 instead of 1 to
     * putTokenAndValue with the "used" key. The type-0 check is taken now for the response
     * listener.
     */
    @Override
    public void onUnuse(final MyMallProductBean.ProductsBean bean) {
        final String id = bean.getGid();
        final boolean needUpdateRoomAvatar = (bundleType == 0);
        ReportUtil.recordClick(485);
        HashMap<String, Object> value = new HashMap<>();
        value.put("action", "mall.useProduct");
        value.put("id", id);
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), value, "token", 0, "used");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct",HttpsUtils.HttpMethod.GET, value,
                new MyStoreListFragment$8(this, needUpdateRoomAvatar), 0, null);
    }

    /**
     * Sends mall.useProduct for the product's gid, passing 1 with the "used" key. The resource URL
     * is captured here so the response listener can apply it as the room head image for type 0.
     */
    @Override
    public void onUse(final MyMallProductBean.ProductsBean bean) {
        final String id = bean.getGid();
        final String resourceUrl = bean.getUrl_resource();
        final boolean needUpdateRoomAvatar = (bundleType == 0);
        ReportUtil.recordClick(484);
        HashMap<String, Object> value = new HashMap<>();
        value.put("action", "mall.useProduct");
        value.put("id", id);
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), value, "token", 1, "used");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct",HttpsUtils.HttpMethod.GET, value,
                new MyStoreListFragment$7(this, needUpdateRoomAvatar, resourceUrl), 0, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView comes from onCreateView, which Android runs before onActivityCreated.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        adapter = new RvProductAdapter(getActivity());
        adapter.setLoadMoreEnabled(false);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.tv_no_data);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(HSingApplication.getStringRes(R.string.my_backpack_no_data));

        // This must be read before loadProducts, since that request sends it as the type.
        bundleType = getArguments().getInt("bundle_type");

        // The first load starts before the dialogs exist; its response never touches them, and
        // only the click handlers use them.
        loadProducts();

        renewalDialog = new RcConfirmDialog(getActivity());
        renewalDialog.messageGravity = Gravity.CENTER;
        renewalDialog.message = HSingApplication.getStringRes(R.string.store_confirm_renewal_tip);
        renewalDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        renewalDialog.negativeListener = new MyStoreListFragment$1(this);

        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = Gravity.CENTER;
        buyFailDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.negativeText = HSingApplication.getStringRes(R.string.ok);
        buyFailDialog.negativeListener = new MyStoreListFragment$2(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain recycler_view and tv_no_data, which onActivityCreated looks up.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container,false);
        return rootView;
    }

    /**
     * Each tap replaces the positive listener with one bound to this product, so confirming always
     * renews the product tapped last.
     */
    @Override
    public void onRenew(MyMallProductBean.ProductsBean bean) {
        ReportUtil.recordClick(486);
        renewalDialog.positiveText = HSingApplication.getStringRes(R.string.good);
        renewalDialog.positiveListener = new MyStoreListFragment$3(this, bean);
        renewalDialog.show();
    }

    /**
     * Reloads every time the fragment turns visible, on top of the load in onActivityCreated.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadProducts();
        }
    }

    /**
     * Requests mall.getMyProduct for bundleType with the user's token. The body is parsed only on
     * status 200 with a success flag; any other status, or a parse error, leaves the list
     * unchanged.
     */
    public final void loadProducts() {
        HashMap<String, Object> value = LabelTextBinder.newParams("action", "mall.getMyProduct");
        value.put("type", bundleType);
        value.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMyProduct", HttpsUtils.HttpMethod.GET, value,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int status, Object o, int errorCode, Object object) {
                        onResponse(status, (String) o);
                    }

                    public void onResponse(int status, String s) {
                        try {
                            if (status == 200) {
                                JSONObject jsonObject = new JSONObject(s);
                                if (JSONUtil.isSuccess(jsonObject)) {

                                    String json = JSONUtil.getObjectData(jsonObject).toString();
                                    MyMallProductBean bean = JsonParser.fromJson(json, MyMallProductBean.class);
                                    List<MyMallProductBean.ProductsBean> productsBeanList = bean.getProducts();

                                    // A missing products list keeps the previous data, so the
                                    // empty view then reflects the old count.
                                    if (productsBeanList != null) {
                                        adapter.setData(productsBeanList);
                                    }

                                    // Visibility follows the adapter's count after the update, not
                                    // the response alone.
                                    if (adapter.getDataCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }
}
