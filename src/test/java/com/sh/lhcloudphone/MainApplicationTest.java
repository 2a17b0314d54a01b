package com.sh.lhcloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @After
    public void restoreOutput() {
        ReactInstanceManager.setOutput(System.out::println);
    }

    @Test
    public void startsWithEveryModuleAndAnswersAJsCall() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = activity.getReactInstanceManager();
        assertEquals(new HashSet<>(Arrays.asList("ApkInstallModule", "InstalledApps", "PipModule", "TestExeHandler",
                "AppInfo", "mfsdk")), host.getNativeModules().keySet());

        List<String> out = new ArrayList<>();
        ReactInstanceManager.setOutput(out::add);
        ReactInstanceManager.JSCall call = host.call("AppInfo.getStartupTime []");
        assertTrue(call.isAnswered());
        assertTrue(out.toString(), out.get(0).matches("AppInfo.getStartupTime resolve \"\\d+\""));
    }
}
