/*
 * Contract for a cloud phone player: configure it with a ReadableMap, attach it to an SqCloudView,
 * then call start, setStreaming and release; initPhone and the layout hooks default to doing
 * nothing.
 */
package app.cloud;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.sh.lhcloudphone.sqCloud.SqCloudView;

public interface CloudPlayer {


    void configure(ReadableMap acc);


    void attachView(FragmentActivity fragmentActivity, int id, SqCloudView sqCloudView);


    void release();
    default void initPhone() {
    }


    void setStreaming(boolean bool);


    void start();

    default void adjustPlay(boolean forceReset, int width, int height) {

    }


    default void enableStretch(boolean filled) {
    }

    default void refreshLayout() {

    }
}
