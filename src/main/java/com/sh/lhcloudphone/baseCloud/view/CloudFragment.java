/*
 * Hosts a cloud-phone render surface inside a Fragment. onCreateView reads the "type" string from
 * the fragment arguments and returns a Baidu SdkView when it equals BD's name. For any other type
 * it returns an empty FrameLayout, kept in containerView. onViewCreated then passes that view to
 * the listener registered through setOnSdkViewReadyListener. The listener therefore has to be set
 * before the fragment's view is created, or it is never notified.
 */
package com.sh.lhcloudphone.baseCloud.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.armvm.api.SdkView;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

public class CloudFragment extends Fragment {

    private FrameLayout containerView;
    private SdkViewReadyListener sdkViewReadyListener;

    public interface SdkViewReadyListener {
        void onSdkViewReady(View sdkView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("SQ_Log","CloudFragment onCreate");

         getArguments().getString("type");
         Log.d("SQ_Log","onCreate-CloudFragment-");

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("SQ_Log","onCreateView---");
        // Arguments must be set before the view is built, since getArguments() is dereferenced
        // here without a check.
        String arguments = getArguments().getString("type");
        LogUtils.d("SQ_Log","type---"+arguments);
        // Example: type "BD" yields a new SdkView and leaves containerView unset, while "TX",
        // "SQ", "ALI" or a missing type reach the FrameLayout branch.
        if(CloudSdkType.BD.toString().equals(arguments)) {
            //百度

            return new SdkView(requireContext());
        }
        // For non-BD types an empty container is created here, so onViewCreated is called
        // with it.
        containerView = new FrameLayout(requireContext());
        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SQ_Log","CF--onDestroy");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("SQ_Log","onViewCreated---");
        // Receives whichever view onCreateView returned, so callers may get an SdkView or a plain
        // container; with no listener the view goes unreported.
        if (sdkViewReadyListener != null) {
            sdkViewReadyListener.onSdkViewReady(view);
        }
    }

    public void setOnSdkViewReadyListener(SdkViewReadyListener listener) {
        this.sdkViewReadyListener = listener;
    }
}
