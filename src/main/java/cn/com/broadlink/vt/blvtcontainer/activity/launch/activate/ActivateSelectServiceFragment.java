/*
 * Step zero of activation: lists the servers from AppServiceManager; picking one saves it in
 * AppActivateConfig and moves on to the network page. Each row shows the server's title, which
 * getTitle supplies as a string resource id. One second after the view is built, a delayed post
 * makes the list focusable and gives it focus.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch.activate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.vt.blvtcontainer.base.BLBaseRecyclerAdapter;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseViewHolder;
import cn.com.broadlink.vt.blvtcontainer.base.BaseFragment;
import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.config.APPServerInfo;
import cn.com.broadlink.vt.blvtcontainer.common.config.AppServiceManager;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;

import com.broadlink.vt.miracast.R;

import java.util.List;

public class ActivateSelectServiceFragment extends BaseFragment {

    private RecyclerView mRevServiceList;

    @Override
    public int provideLayout() {
        return R.layout.activity_select_service;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DeviceActivateCodeActivity) getActivity()).refreshStepView(0);
        initView(view);
    }

    private void initView(View rootView) {
        mRevServiceList = rootView.findViewById(R.id.rcv_service_list);

        List<APPServerInfo> serviceList = AppServiceManager.getInstance().serverList(getActivity());
        ServiceAdapter serviceAdapter = new ServiceAdapter(serviceList);
        mRevServiceList.setAdapter(serviceAdapter);

        serviceAdapter.setOnItemClickListener(new BLBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The list is fetched again with the application context, and the clicked position
                // indexes into it. This relies on serverList returning the same order as the list
                // the adapter was built from.
                List<APPServerInfo> serviceList = AppServiceManager.getInstance().serverList(BLAppUtils.getApp());
                AppActivateConfig.getInstance().save(serviceList.get(position));
                ActivateConnectNetworkFragment.addFragment(getParentFragmentManager());
            }
        });
        // Handler() with no arguments binds to the current thread's looper, here the main thread
        // running onViewCreated, so the focus change also runs there after 1000 ms.
        new Handler().postDelayed(() -> {
            mRevServiceList.setFocusable(true);
            mRevServiceList.setFocusableInTouchMode(true);
            mRevServiceList.requestFocus();
        }, 1000);
    }

    /**
     * The adapter is an inner class so it can reach the fragment's getResources when binding rows.
     */
    private class ServiceAdapter extends BLBaseRecyclerAdapter<APPServerInfo> {

        public ServiceAdapter(List<APPServerInfo> list) {
            super(list, R.layout.view_item_select_service_info);
        }

        @Override
        public void onBindViewHolder(BLBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // getTitle yields a string resource id, which is resolved to text before it is set on
            // the row.
            holder.setText(R.id.tv_name, getResources().getString(getItem(position).getTitle()));
        }
    }
}
