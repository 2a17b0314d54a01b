/*
 * Static entry points that build the Monet processing pieces: a processor, single-input modules
 * loaded by name through reflection, and Surface input and output streams bound to a MonetContext.
 * Module creation looks up a class in the package of MonetModuleInner and calls its public
 * no-argument constructor. The creators marked nullable report failure by returning null instead
 * of throwing.
 */
package com.tencent.monet.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.monet.api.IMonetProcessor;
import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetSingleInputModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;
import com.tencent.monet.inputstream.MonetSurfaceInputStream;
import com.tencent.monet.module.MonetModuleInner;
import com.tencent.monet.outputstream.MonetSurfaceOutputStream;
import com.tencent.monet.processor.MonetProcessorImpl;
import com.tencent.monet.utils.MonetLog;

public class MonetFactory {
    private static final String TAG = "MonetFactory";

    /**
     * 创建 MonetProcessor
     *
     * @return 实例 MonetProcessorImpl 的引用
     */
    @NonNull
    public static IMonetProcessor createMonetProcessor() {
        return new MonetProcessorImpl();
    }

    /**
     * 创建输入为纹理的音视频处理模块
     *
     * @param context    Monet 环境
     * @param moduleName 模块名
     * @return 模块的接口引用
     */
    @Nullable
    public static IMonetSingleInputModule createSingleInputModule(@NonNull MonetContext context, String moduleName) {
        // Stays null unless class lookup, construction and the cast all succeed, so any of those
        // failures reaches the caller as a null return.
        IMonetSingleInputModule module = null;
        try {
            // moduleName is a simple class name: for example "Foo" resolves to Foo in the package
            // of MonetModuleInner, so classes in other packages are not found here.
            String packageName = MonetModuleInner.class.getPackage().getName();
            Class<?> monetModite = Class.forName(packageName + "." + moduleName);
            // Requires a public no-argument constructor; a class without one, or one not
            // implementing IMonetSingleInputModule, ends up in the catch below.
            module = (IMonetSingleInputModule) monetModite.getConstructor().newInstance();
        } catch (Exception e) {
            // Catches any Exception, such as a missing class, missing constructor or failed cast,
            // and only logs it.
            MonetLog.e("MonetFactory", "createSingleInputModule failed, ex=" + e.toString());
        }
        return module;
    }

    /**
     * 创建输入为 Surface 的音视频输入流
     *
     * @param context Monet 环境
     * @return 对应的输入流实例的引用
     */
    @NonNull
    public static IMonetSurfaceInputStream createSurfaceInputStream(@NonNull MonetContext context) {
        return new MonetSurfaceInputStream(context);
    }

    /**
     * 创建输出到 Surface 的音视频输出流
     *
     * @param context Monet 环境
     * @return 对应的输出流实例的引用
     */
    @Nullable
    public static IMonetSurfaceOutputStream createSurfaceOutputStream(@NonNull MonetContext context) {
        MonetSurfaceOutputStream surfaceOutputStream = new MonetSurfaceOutputStream(context);
        // The stream is constructed first and then checked with isValid(); an invalid stream is
        // dropped and null is returned.
        return surfaceOutputStream.isValid() ? surfaceOutputStream : null;
    }

}
