// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetSingleInputModule;

public interface IMonetModuleChain extends IMonetSingleInputModule {
    void addSingleModule(IMonetSingleInputModule module);
}
