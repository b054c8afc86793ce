/*
 * Lists countries for the user to pick and returns the choice to the calling activity.
 * onViewCreated builds the list and its adapter, with this fragment as the click listener. Each
 * time the fragment becomes visible it requests user.getCountryAreaSelect and fills the adapter
 * with country_list. A click puts the AreaInfo at that position into the result intent under
 * area_info, sets result code 1101 and finishes the activity; a failed request also calls
 * finish().
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.account.entity.AreaInfo;
import com.sq.account.entity.CountryAreaRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SelectCountryAdapter;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import java.util.HashMap;

public class SelectCountryFragment extends BasicLazyLoadFragment implements BaseRecyAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public SelectCountryAdapter adapter;

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int i) {
        // Items are read back as AreaInfo, so the adapter must hold AreaInfo entries for this cast
        // to succeed.
        AreaInfo areaInfo= (AreaInfo) adapter.getItem(i);
        Intent intent=new Intent();
        intent.putExtra("area_info",areaInfo);
        getActivity().setResult(1101,intent);
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // Inflates with the application context instead of the passed inflater, so the layout
         // takes the application theme rather than the host activity's theme.
         return LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.fragment_select_country,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=view.findViewById(R.id.rv_select_country);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new SelectCountryAdapter();
        // The listener is registered before setAdapter, so clicks reach onItemClick as soon as
        // rows appear.
        adapter.onItemClickListener=this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // The request fires on every switch to visible, so returning to the page reloads the list;
        // becoming hidden does nothing.
        if(isVisibleToUser){
            String url= Constants.indexPhpUrl;
            HashMap<String, Object> param= ApiUtils.newRequestParams("user.getCountryAreaSelect");
            HttpsUtils.request(url, param, new OnHttpsListener<BaseRes<CountryAreaRes>>() {
                public void handleCountryList(BaseRes res) {
                    // Only a successful response replaces the adapter data; an unsuccessful one
                    // leaves the current list as it was.
                    if(res.isSuccess()){
                       adapter.setData(((CountryAreaRes)res.response_data).country_list);
                    }
                }

                @Override
                public void onFailure(int code, String error_info, int error_type, Object extra) {
                    // Any request failure closes the screen through finish() instead of showing an
                    // error in the list.
                    finish();
                }

                @Override
                public void onResult(int code, BaseRes<CountryAreaRes> result, int flag, Object extra) {
                    // The typed result is passed on as a raw BaseRes, and handleCountryList casts
                    // response_data back to CountryAreaRes.
                    handleCountryList((BaseRes) result);
                }
            });
        }
    }
}
